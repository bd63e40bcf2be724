/*
 * Generic Gson wrapper with a payload under RESULT and error text under ERROR; only the payload
 * has a getter, and the error shows only in toString.
 */
package org.ralvinor.model;

import com.google.gson.annotations.SerializedName;

public class CWBResponse3<T>
{
    @SerializedName("RESULT")
    private T result;
    @SerializedName("ERROR")
    private String error;

    public CWBResponse3()
    {
    }

    public T getResult()
    {
        return result;
    }

    @Override
    public String toString()
    {
        return "CWBResponse3{" +
                "data=" + result +
                ", message='" + error + '\'' +
                '}';
    }
}
