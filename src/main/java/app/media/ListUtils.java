/*
 * Tells whether a list is null or has no elements.
 */
package app.media;

import java.util.List;

public class ListUtils {

    public static boolean isNullOrEmpty(List list){
        return list==null||list.size()<=0;
    }
}
