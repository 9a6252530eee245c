package com.galrarel.chinar.activity;

import java.util.HashMap;
import java.util.Map;

public class CreateRequestClass {
    // The parameters that every request to the school server carries; callers add their own.
    public static Map<String, String> CreateRequest(String requestCode, String studentId) {
        // A new map on each call, so a caller may add its own keys without touching any other
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("requestcode", requestCode);
        params.put("studentid", studentId);
        return params;
    }
}
