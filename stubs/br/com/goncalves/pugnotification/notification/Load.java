// Stand-in for the PugNotification library (not served by the registry): collects a notification's
// parts into a NotificationCompat builder.
package br.com.goncalves.pugnotification.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class Load {
    final Context context;
    final NotificationCompat.Builder builder;
    int identifier;

    Load(Context context) {
        this.context = context;
        builder = new NotificationCompat.Builder(context);
    }

    public Load identifier(int identifier) {
        this.identifier = identifier;
        return this;
    }

    public Load autoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public Load click(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public Load sound(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    public Load button(int icon, String title, PendingIntent intent) {
        builder.addAction(icon, title, intent);
        return this;
    }

    public Load title(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public Load message(String message) {
        builder.setContentText(message);
        return this;
    }

    public Load smallIcon(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    public Load largeIcon(int icon) {
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
        return this;
    }

    public Load flags(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    public Simple simple() {
        return new Simple(this);
    }
}
