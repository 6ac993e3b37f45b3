package com.selsano.apps.danone_ssv_apps.dto;

import android.app.Activity;
import android.content.Context;

/**
 * What Util.successDialogRedirect needs: the dialog text, the context that shows it and starts
 * the next screen, the activity to finish and the class of the screen to open.
 */
public class RedirectSuccessDTO {
    private Context context;
    private Activity activity;
    private Class<?> aClass;
    private String title;
    private String message;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Class<?> getaClass() {
        return aClass;
    }

    public void setaClass(Class<?> aClass) {
        this.aClass = aClass;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
