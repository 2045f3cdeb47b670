// Stand-in for the Kinvey SDK (a backend server; the SDK is not served): entity metadata and its
// access control list (_acl: creator, globally readable/writeable).
package com.kinvey.java.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class KinveyMetaData extends GenericJson {

    public static class AccessControlList extends GenericJson {
        @Key("creator")
        private String creator;
        @Key("gr")
        private boolean globallyReadable;
        @Key("gw")
        private boolean globallyWriteable;

        public void setGloballyReadable(boolean globallyReadable) {
            this.globallyReadable = globallyReadable;
        }

        public void setGloballyWriteable(boolean globallyWriteable) {
            this.globallyWriteable = globallyWriteable;
        }
    }
}
