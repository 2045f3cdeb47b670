/*
 * Orders BlackList entries by contact name without regard to case, so "adam" sorts before "Ben".
 */
package pelvarel.truemobile.caller.utils;

import java.util.Comparator;

import pelvarel.truemobile.caller.Data_models.BlackList;

public class SortingAlphabetically implements Comparator<BlackList>{
    @Override
    public int compare ( BlackList blackList, BlackList t1 ) {
        return blackList.getContactName ().compareToIgnoreCase ( t1.getContactName () );

    }
}
