/*
 * Java-serializes a list and Base64-encodes the bytes with DEFAULT flags, which insert line breaks
 * into long output; every element must be Serializable or writeObject throws.
 */
package com.elvelin.framework.pickshopping.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

public class ListEncoder {

    public static String encodeList(List list) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(list);
        String result = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
        oos.close();
        return result;
    }
}
