package pelvarel.artfulbits.callblocker.dialog;

import pelvarel.artfulbits.callblocker.database.DBHelper;
import pelvarel.artfulbits.callblocker.object.Contact;

/**
 * The same dialog as AddCleanListDialog, saving to the black list instead.
 */
public class AddBlackListDialog extends AddCleanListDialog {
    /**
     * Only the target list differs. Input handling and the reload callback come from
     * AddCleanListDialog.
     */
    @Override
    void save(Contact contact) {
        DBHelper.getInstance().saveBlackList(contact);
    }
}
