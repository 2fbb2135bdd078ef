/*
 * Base for posted events; it carries only a success flag, set once in the constructor with no
 * setter.
 */
package com.nortebex.android.events;

public class Result {

    private boolean success;

    public Result(boolean success){
        this.success = success;
    }

    public boolean isSuccess(){
        return success;
    }
}
