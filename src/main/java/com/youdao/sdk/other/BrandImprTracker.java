/*
 * Holds impression tracker URLs and builds, by string concatenation, a JSON object with a type
 * field and an imptracker array of strings.
 */
package com.youdao.sdk.other;

import java.util.ArrayList;
import java.util.List;

public class BrandImprTracker {
    public String type = "brandImpr";
    public List<String> urls = new ArrayList<String>();

    public String getEndpoint(){
        return "http://impr.example/gorgon/mimpr.s";
    }

    public BrandImprTracker(List<String> list){
        // The caller's list is stored rather than copied, so later changes to it show up in
        // toJson.
        urls = list;
    }

    public String toJson(){
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"type\":");
        sb.append("\"");
        sb.append(type);
        sb.append("\",");

        sb.append("\"imptracker\":[");
        boolean first = true;
        for(String url : urls){
            // Keep only the query part of each tracker url
            int index = url.indexOf("?") + 1;
            if(index > 0 && index < url.length()){
                url = url.substring(index);
            }
            if(!first){
                sb.append(",");
                sb.append("\"");
                sb.append(url);
                sb.append("\"");
            }else{
                sb.append("\"");
                sb.append(url);
                sb.append("\"");
            }

            first = false;
        }
        sb.append("]");
        sb.append("}");

        return sb.toString();
    }
}
