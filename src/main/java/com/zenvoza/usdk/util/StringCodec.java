/*
 * Passes strings through untouched; a null argument comes back as null.
 */
package com.zenvoza.usdk.util;

/**
 * Not a decoder: the encoding of the SDK's hidden strings is not part of this project, and none is
 * written here. decode hands its argument back unchanged.
 */
public class StringCodec {

    public static String decode(String encoded) {
        return encoded;
    }
}
