// Stand-in for the object cache library's read callback.
package com.iainconnor.objectcache;

public interface GetCallback {

    void onSuccess(Object object);

    void onFailure(Exception e);
}
