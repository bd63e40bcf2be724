/*
 * Generic Gson wrapper that takes its payload from the WeatherData key; subclasses fix T so Gson
 * knows what type the payload is.
 */
package org.ralvinor.model;

import com.google.gson.annotations.SerializedName;

public class CWBResponse<T>
{
    @SerializedName("WeatherData")
    private T data;

    public CWBResponse()
    {
    }

    public T getData()
    {
        return data;
    }

    @Override
    public String toString()
    {
        return "CWBResponse{" +
                "data=" + data +
                '}';
    }
}
