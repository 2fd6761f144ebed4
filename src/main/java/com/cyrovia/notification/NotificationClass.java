/*
 * On application start, after super.onCreate, this hands the Application to a1.o and makes three
 * calls on the object it returns.
 */
package com.cyrovia.notification;

import android.app.Application;

import com.onesignal.a1;

public class NotificationClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        a1.m builder = a1.o(this);
        builder.a(a1.y.Notification);
        builder.a(true);
        builder.a();
    }
}
