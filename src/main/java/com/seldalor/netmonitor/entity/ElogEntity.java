/*
 * One error-log entry of the network monitor. url keys the entry in the cache and is not posted.
 */
package com.seldalor.netmonitor.entity;

import java.util.HashMap;
import java.util.Map;

public class ElogEntity {

    public String level;
    public String type;
    public String sub_type;
    public String desc;
    public String log_at;
    public String trace_id;
    public String url;
    public Map<String, Object> data;

    /** The fields as the report posts them. */
    public Map<String, Object> buildMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("level", level);
        map.put("type", type);
        map.put("sub_type", sub_type);
        map.put("desc", desc);
        map.put("log_at", log_at);
        map.put("trace_id", trace_id);
        map.put("data", data);
        return map;
    }
}
