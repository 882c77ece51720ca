// Stand-in for the object cache library's write/remove callback.
package com.iainconnor.objectcache;

public interface PutCallback {

    void onSuccess();

    void onFailure(Exception e);
}
