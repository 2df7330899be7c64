package app.router2;

import app.api.ChatApi;

public final class AccountApiHolder {
    public static ChatApi getChatApi() {
        return HttpApi.of(ChatApi.class);
    }
}
