package com.meltatec.sdk.open;

import com.google.gson.Gson;
import com.meltatec.sdk.bean.OMUserBean;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Shared by the SDK core tests: module doubles and users as the server sends them. */
public final class CoreTestSupport {

    /**
     * A module double: each call is recorded as its method name followed by its arguments, and answered
     * from answers by method name (else null, false or 0).
     */
    public static <T> T fake(Class<T> type, List<List<Object>> calls, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) call.addAll(Arrays.asList(args));
            calls.add(call);
            Object answer = answers.get(method.getName());
            Class<?> r = method.getReturnType();
            if (answer != null) return answer;
            return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
        }));
    }

    public static OMUserBean user(String json) {
        return new Gson().fromJson(json, OMUserBean.class);
    }
}
