/*
 * Models the user profile returned by a Facebook Graph request. Gson maps the JSON keys id, name,
 * email, gender and picture.data.url onto nested objects. Callback links a GraphRequest to app
 * code: the request is given getGraphCallback(), and when it completes the raw response body is
 * parsed into a FacebookUser and handed to the IUserResponse listener. Only email has a getter;
 * the other fields appear in toString.
 */
package org.ralvinor.model;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.ralvinor.util.GsonMapper;

public class FacebookUser implements Serializable {
    @SerializedName("id")
    private String userId;
    @SerializedName("name")
    private String userName;
    @SerializedName("email")
    private String email;
    @SerializedName("gender")
    private String gender;
    @SerializedName("picture")
    private Picture picture;

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "FacebookUser{" +
                "id='" + userId + '\'' +
                ", name='" + userName + '\'' +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", picture=" + picture +
                '}';
    }

    public static class Callback {
        private GraphRequest.Callback graphCallback;
        private IUserResponse listener;

        public interface IUserResponse {
            void onUserLoaded(FacebookUser user);
        }

        public Callback(IUserResponse listener) {
            this.listener = listener;
            // The Graph callback is built once here and reused for every completion. Each time, it
            // parses response.getRawResponse() with a new Gson and passes whatever
            // GsonMapper.fromJson returns straight to the listener.
            graphCallback = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    Gson gson = new Gson();
                    FacebookUser user = GsonMapper.fromJson(gson, response.getRawResponse(), FacebookUser.class);
                    Callback.this.listener.onUserLoaded(user);
                }
            };
        }

        public GraphRequest.Callback getGraphCallback() {
            return graphCallback;
        }
    }

    public static class Picture implements Serializable {
        @SerializedName("data")
        private Data data;

        @Override
        public String toString() {
            return "Picture{" +
                    "data=" + data +
                    '}';
        }

        public static class Data implements Serializable {
            @SerializedName("url")
            private String url;

            @Override
            public String toString() {
                return "Data{" +
                        "url='" + url + '\'' +
                        '}';
            }
        }
    }
}
