package org.ralvinor.util;

import com.google.gson.reflect.TypeToken;

/**
 * object type token
 */

class ObjectTypeToken extends TypeToken<Object> {
}
