package com.syrefen.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets the database helpers read the column mapping by reflection; it applies
 * only to fields.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DatabaseColumn {
    /**
     * (Wajib)
     * nama kolom di tabel dari annotation yang digunakan
     */
    public String columnName() default "";

    /**
     * (Optional)
     * penanda kolom field ada atau tidak di tabel
     */
    public boolean isIgnore() default false;

    /**
     * (Optional)
     * penanda apabila kolom tersebut adalah PRIMARY KEY
     */
    public boolean isPrimaryKey() default false;

    /**
     * (Optional)
     * penanda autoincrement di kolom yang berstatus primary key
     */
    public boolean autoincrement() default false;

    /**
     * (Optional)
     * penanda constraint NOT NULL apabila kolom tidak bisa dikosongkan
     */
    public boolean isNotNull() default false;

    /**
     * (Optional)
     * kosntraint unique di kolom yang bertujuan sebagai UniqueKey
     */
    public boolean isUnique() default false;
}
