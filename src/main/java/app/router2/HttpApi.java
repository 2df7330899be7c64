/*
 * Builds one dynamic proxy per interface through of(); each proxy's invoke turns a method call
 * into a POST. In invoke, Object methods are answered locally and default methods run their own
 * body. For every other method, arguments go through toJson, and uploads get file content added by
 * addFileContent. Non-void methods go to answerHere and return synchronously. Void methods send
 * asynchronously, with the answer type resolved by answerType from the first callback argument.
 * Current-user fetches get a wrapping callback that refreshes the stored user.
 */
package app.router2;

import com.app.model.BaseRuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One HTTP implementation of every app.api interface. A call of method m of interface I becomes
 * POST {server}/api/I/m with a JSON array of the arguments other than the callback, and the
 * answer is parsed into the callback's type argument. Methods that return a value are answered
 * here: a User without arguments is the logged-in user, signParams signs, anything else is
 * fetched synchronously. Default methods run as written. An upload* method whose first argument
 * names a file sends that file's content after its arguments.
 */
public final class HttpApi implements InvocationHandler {
    private static final Gson GSON = new Gson();
    /**
     * Each interface gets one proxy, created through computeIfAbsent and shared by every caller
     * afterwards.
     */
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();
    private final String apiName;

    private HttpApi(String apiName) {
        this.apiName = apiName;
    }

    @SuppressWarnings("unchecked")
    public static <T> T of(Class<T> api) {
        return (T) PROXIES.computeIfAbsent(api, c -> Proxy.newProxyInstance(c.getClassLoader(),
                new Class<?>[]{c}, new HttpApi(c.getSimpleName())));
    }

    /** POST {server}/api/{api}/{method} with args as a JSON array; the answer is parsed into answerType. */
    public static <T> void call(String api, String method, Type answerType, RequestDataCallback<T> callback, Object... args) {
        // Unlike invoke, this serializes the whole args array with Gson, with no callback removal
        // or null substitution.
        HTTPCaller.Instance().postJson(answerType, path(api, method), GSON.toJson(args), callback);
    }

    private static String path(String api, String method) {
        return "/api/" + api + "/" + method;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods never reach the server. equals and hashCode use identity, and any other
        // name, such as toString, returns a label.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return apiName + " over HTTP";
            }
        }
        // Java passes null for methods without parameters.
        Object[] given = args == null ? new Object[0] : args;
        if (method.isDefault()) {
            // The default body runs on the proxy itself, so any interface calls it makes come back
            // through invoke.
            return MethodHandles.privateLookupIn(method.getDeclaringClass(), MethodHandles.lookup())
                    .unreflectSpecial(method, method.getDeclaringClass()).bindTo(proxy).invokeWithArguments(given);
        }
        Class<?>[] types = method.getParameterTypes();
        JsonArray body = new JsonArray();
        int callbackAt = -1;
        for (int i = 0; i < given.length; i++) {
            // Only the first callback-typed parameter is taken out of the body. Any later one goes
            // through toJson like other arguments.
            if (callbackAt < 0 && RequestDataCallback.class.isAssignableFrom(types[i])) {
                callbackAt = i;
            } else {
                body.add(toJson(given[i], types[i]));
            }
        }
        // The path stays in the body and, if it names a regular file, that file's content is
        // appended. For example, uploadX("/a.jpg", cb) sends ["/a.jpg", "<base64>"].
        if (method.getName().startsWith("upload") && given.length > 0 && given[0] instanceof String) {
            addFileContent(body, (String) given[0]);
        }
        // Methods that return a value never use a callback and block until answered.
        if (method.getReturnType() != void.class) {
            return answerHere(method, given, body);
        }
        @SuppressWarnings("unchecked")
        RequestDataCallback<Object> callback = callbackAt < 0 ? null : (RequestDataCallback<Object>) given[callbackAt];
        // Without a callback, the answer is parsed as raw JSON and postJson receives a null
        // callback.
        Type answerType = callbackAt < 0 ? JsonElement.class : answerType(method, callbackAt, callback);
        // matches needs the whole name, so only fetchCurrentUser and fetchSelfUser are wrapped.
        if (answerType == User.class && method.getName().matches("fetch(Current|Self)User")) {
            callback = keepingCurrentUser(callback);
        }
        HTTPCaller.Instance().postJson(answerType, path(apiName, method.getName()), body.toString(), callback);
        return null;
    }

    /** Listeners (interfaces outside java.*) and objects Gson can't write travel as null. */
    private static JsonElement toJson(Object arg, Class<?> declared) {
        // A null argument becomes JSON null.
        if (arg == null || (declared.isInterface() && !declared.getName().startsWith("java."))) {
            return JsonNull.INSTANCE;
        }
        try {
            return GSON.toJsonTree(arg);
        } catch (RuntimeException | StackOverflowError e) {
            return JsonNull.INSTANCE;
        }
    }

    /** An upload sends the file that its first argument names, in Base64 after the other arguments. */
    private static void addFileContent(JsonArray body, String path) {
        File file = new File(path);
        // A missing path or a directory appends nothing, so the body holds only the arguments.
        if (!file.isFile()) {
            return;
        }
        try {
            body.add(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            // A read failure still appends an element, JSON null, so the content slot stays
            // present.
            body.add(JsonNull.INSTANCE);
        }
    }

    private Object answerHere(Method method, Object[] args, JsonArray body) {
        Class<?> type = method.getReturnType();
        // A String-returning upload yields the answer's "url" field, or null when the answer or
        // the field is missing.
        if (type == String.class && method.getName().startsWith("upload")) {
            JsonObject answer = HTTPCaller.Instance().postJsonSync(JsonObject.class, path(apiName, method.getName()), body.toString());
            return answer == null || !answer.has("url") ? null : answer.get("url").getAsString();
        }
        // Any no-argument method returning User is answered from the runtime data without a
        // request.
        if (type == User.class && args.length == 0) {
            return BaseRuntimeData.getInstance().getUser();
        }
        if (method.getName().equals("signParams") && args.length == 2) {
            // signParams is computed locally through HTTPCaller.sign, with both arguments cast to
            // String.
            return HTTPCaller.sign((String) args[0], (String) args[1]);
        }
        Object answer = HTTPCaller.Instance().postJsonSync(method.getGenericReturnType(),
                path(apiName, method.getName()), body.toString());
        // A missing answer for a primitive return type yields that type's default, taken from a
        // fresh one-element array, such as 0 for int or false for boolean.
        if (answer == null && type.isPrimitive()) {
            return Array.get(Array.newInstance(type, 1), 0);
        }
        return answer;
    }

    private static Type answerType(Method method, int index, RequestDataCallback<?> callback) {
        // The first choice is the parameter's own type argument. For example,
        // RequestDataCallback<User> gives User, and ? extends X gives X. Type variables and Object
        // fall through.
        Type declared = method.getGenericParameterTypes()[index];
        if (declared instanceof ParameterizedType) {
            Type t = ((ParameterizedType) declared).getActualTypeArguments()[0];
            if (t instanceof WildcardType) {
                t = ((WildcardType) t).getUpperBounds()[0];
            }
            if (!(t instanceof TypeVariable) && t != Object.class) {
                return t;
            }
        }
        // The next choice walks up the callback's class chain. For example, new
        // RequestDataCallback<User>(){} has RequestDataCallback<User> as its generic superclass,
        // so User is used.
        for (Class<?> c = callback == null ? null : callback.getClass(); c != null && c != RequestDataCallback.class; c = c.getSuperclass()) {
            Type parent = c.getGenericSuperclass();
            if (parent instanceof ParameterizedType && ((ParameterizedType) parent).getRawType() == RequestDataCallback.class) {
                Type t = ((ParameterizedType) parent).getActualTypeArguments()[0];
                if (!(t instanceof TypeVariable)) {
                    return t;
                }
            }
        }
        // When neither source gives a concrete type, the answer is parsed as raw JSON.
        return JsonElement.class;
    }

    /** The logged-in user is replaced by a fresh copy from the server, keeping its session token. */
    private static RequestDataCallback<Object> keepingCurrentUser(final RequestDataCallback<Object> callback) {
        // The wrapper keeps the original callback's isAsync setting, or false when there is none.
        return new RequestDataCallback<Object>(callback != null && callback.isAsync()) {
            @Override
            public void dataCallback(int code, Object answer) {
                BaseRuntimeData runtime = BaseRuntimeData.getInstance();
                // The stored user is replaced only for an error-free User answer while logged in.
                if (answer instanceof User && ((CoreProtocol) answer).getError() == CoreProtocol.ERROR_NONE && runtime.getLoginStatus()) {
                    JsonObject fresh = GSON.toJsonTree(answer).getAsJsonObject();
                    // The answer goes through JSON so the stored copy carries the current sid when
                    // the server omitted it.
                    if (!fresh.has("sid")) {
                        fresh.addProperty("sid", runtime.getSid());
                    }
                    runtime.setUser(GSON.fromJson(fresh, User.class));
                }
                // The original callback still receives the server's answer, not the copy with the
                // sid.
                if (callback != null) {
                    callback.dataCallback(code, answer);
                }
            }
        };
    }
}
