/*
 * Stores and loads articles in a local SQLite table, converting each Article model to an
 * ArticleDao row and back. Scalar fields are copied as they are, while list fields go through a
 * shared Gson instance as JSON text. The mode column separates bookmarked articles from the cached
 * home list. Reads and writes are delegated to DatabaseObjectHelper, which is built over a
 * DatabaseSQLiteHelper opened with the name and version from DatabaseConfig. The static converters
 * depend on gson, which is only assigned when an instance is constructed, so an ArticleManager
 * must exist before they are called.
 */
package com.syrefen.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrefen.helper.GsonHelper;
import com.syrefen.model.Article;
import com.syrefen.model.ArticleExternal;
import com.syrefen.model.ArticleImages;
import com.syrefen.model.ArticleTags;

import java.util.ArrayList;
import java.util.List;

public class ArticleManager implements DBManager {
    private Context context;
    private DatabaseSQLiteHelper sqlHelper;
    private DatabaseObjectHelper databaseHelper;

    // Singleton
    private static ArticleManager instance;
    /**
     * Static, but set by every constructor call, so the last constructed instance decides which
     * Gson the converters use.
     */
    private static Gson gson;

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static ArticleManager newInstance(Context context) {
        if (instance == null) {
            instance = new ArticleManager(context);
        }

        return instance;
    }

    public ArticleManager(Context context) {
        this.context = context;
        sqlHelper = new DatabaseSQLiteHelper(context, DatabaseConfig.NAME, DatabaseConfig.VERSION);
        databaseHelper = new DatabaseObjectHelper(sqlHelper);
        gson = GsonHelper.getInstance().getGsonArticle();
    }

    /**
     * idx, mode, tagName, catRoot, catSub and isRead are not set here, so callers assign mode
     * themselves.
     */
    public static ArticleDao convertItemToDao(Article item){
        ArticleDao dao = new ArticleDao();

        dao.content_id = item.content_id;
        dao.slug = item.slug;
        dao.url = item.url;
        dao.publish_date = item.publish_date;
        dao.title = item.title;
        dao.summary = item.summary;
        dao.category_path = gson.toJson(item.category_path);
        dao.publish_timestamp = item.publish_timestamp;
        dao.images = gson.toJson(item.images);
        dao.content_type = item.content_type;
        dao.content = gson.toJson(item.content);
        dao.reporter = item.reporter;
        dao.editor = item.editor;
        dao.related = gson.toJson(item.related);
        dao.lainnya = gson.toJson(item.lainnya);
        dao.sub_title = item.sub_title;
        dao.tags = gson.toJson(item.tags);
        dao.external = gson.toJson(item.external);

        return dao;
    }

    public static Article convertDaoToItem(ArticleDao dao){
        Article item = new Article();

        item.content_id = dao.content_id;
        item.slug = dao.slug;
        item.url = dao.url;
        item.publish_date = dao.publish_date;
        item.title = dao.title;
        item.summary = dao.summary;
        // Each TypeToken gives Gson the element type, so lists of ArticleImages, ArticleTags and
        // ArticleExternal come back as those classes rather than as generic maps.
        item.category_path = gson.fromJson(dao.category_path,  new TypeToken<ArrayList<String>>(){}.getType());
        item.publish_timestamp = dao.publish_timestamp;
        item.images = gson.fromJson(dao.images,  new TypeToken<ArrayList<ArticleImages>>(){}.getType());
        item.content_type = dao.content_type;
        item.content = gson.fromJson(dao.content,  new TypeToken<ArrayList<String>>(){}.getType());
        item.reporter = dao.reporter;
        item.editor = dao.editor;
        item.related = gson.fromJson(dao.related,  new TypeToken<ArrayList<String>>(){}.getType());
        item.lainnya = gson.fromJson(dao.lainnya,  new TypeToken<ArrayList<String>>(){}.getType());
        item.sub_title = dao.sub_title;
        item.tags = gson.fromJson(dao.tags,  new TypeToken<ArrayList<ArticleTags>>(){}.getType());
        item.isRead = dao.isRead;
        item.external = gson.fromJson(dao.external,  new TypeToken<ArrayList<ArticleExternal>>(){}.getType());

        return item;
    }

    @Override
    public boolean checkIsBookmark(String id) {
        // The id is quoted by sqlEscapeString. For id 123 the clause becomes WHERE
        // content_id='123' AND mode='bookmark', and any matching row counts as bookmarked.
        ArticleDao savedArticle = (ArticleDao) databaseHelper.getRowDataBy(ArticleDao.class, "WHERE content_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)) + " AND mode='bookmark'");
        return savedArticle != null;
    }

    @Override
    public long bookmarkArticle(Article article) {
        ArticleDao dao = convertItemToDao(article);
        dao.mode = "bookmark";
        // Returns whatever saveObject returns for the new row; no check for an existing bookmark
        // is made here.
        return databaseHelper.saveObject(dao);
    }

    @Override
    public boolean saveHomeTemp(ArrayList<Article> listArticle) {
        // A null or empty list writes nothing and returns false. Existing home rows are not
        // removed here; clearHomeTemp does that.
        if (listArticle != null && listArticle.size() > 0){
            ArrayList<DatabaseObject> listDao = new ArrayList<>();
            for (Article item : listArticle){
                ArticleDao dao = convertItemToDao(item);
                dao.mode = "home";

                listDao.add(dao);
            }

            return databaseHelper.insertBulkObjects(listDao);
        }

        return false;
    }

    @Override
    public boolean clearHomeTemp() {
        // Returns true whatever the delete removed, including nothing.
        databaseHelper.delete(ArticleDao.class, "mode=?", "home");
        return true;
    }

    public ArrayList<Article> loadArticles(String mode) {
        if (TextUtils.isEmpty(mode)) {
            new Throwable("Must not null");
        }

        // Orders rows so the newest publish_timestamp comes first.
        String orderBy = " order by publish_timestamp desc";
        String[] args = new String[]{mode};
        String query = "WHERE mode=? AND cat_root is null AND cat_sub is null" + orderBy;
        // The cast through the raw List retypes the helper's result as ArticleDao rows.
        List<ArticleDao> listDao = (List<ArticleDao>) (List) databaseHelper.getAllDataBy(ArticleDao.class, query, args);

        // When no rows match, this returns null rather than an empty list, so callers must check
        // for null.
        if (listDao != null && listDao.size() > 0) {
            ArrayList<Article> list = new ArrayList<>();

            for (ArticleDao dao : listDao) {
                Article article = convertDaoToItem(dao);
                list.add(article);
            }

            return list;
        }

        return null;
    }

    public void deleteArticleById(String mode, String id){
        if (TextUtils.isEmpty(mode)) {
            new Throwable("Must not null");
        }

        // Argument order matches the two placeholders: mode first, then content_id.
        String[] args = new String[]{mode, id};
        String whereClause = "mode=? AND cat_root is null AND cat_sub is null AND content_id=?";

        databaseHelper.delete(ArticleDao.class, whereClause, args);
    }
}
