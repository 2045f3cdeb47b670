// Stand-in for the PugNotification library (not served by the registry): posts the plain notification.
package br.com.goncalves.pugnotification.notification;

import android.app.NotificationManager;
import android.content.Context;

public class Simple {
    private final Load load;

    Simple(Load load) {
        this.load = load;
    }

    public void build() {
        NotificationManager manager = (NotificationManager) load.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(load.identifier, load.builder.build());
    }
}
