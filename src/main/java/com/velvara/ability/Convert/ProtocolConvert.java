/*
 * Converts between JSON strings and ability parameter and result objects using Gson. convertParams
 * pairs each element of an incoming JSON array, by position, with a declared AbilityParam and
 * coerces the raw value to that parameter's declared data type. convertResult(String) rebuilds a
 * typed payload from the class name carried in the result. The other two methods are direct Gson
 * round-trips for parameter lists and results.
 */
package com.velvara.ability.Convert;

import android.text.TextUtils;

import com.velvara.ability.AbilityParam;
import com.velvara.ability.AbilityResult;
import com.velvara.ability.util.ClassTypeTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProtocolConvert {

    /**
     * Only the data field is read during conversion; Gson fills it with whatever shape the JSON
     * holds (number, string, map or list).
     */
    class JParam{
        String dataType;
        String className;
        Object data;
    }

    public static List<AbilityParam> convertParams(String params,List<AbilityParam> afterParams){
        if(TextUtils.isEmpty(params))
            return null;
        Gson gson= new Gson();
        JParam[] jparams=gson.fromJson(params,JParam[].class);
        // Parameters are matched by index, so a count mismatch cannot be paired and the whole
        // conversion yields null.
        if(jparams.length!=afterParams.size())
            return null;
        List<AbilityParam> target=new ArrayList<>();
        for (int i=0;i<jparams.length;i++) {
            AbilityParam param=afterParams.get(i);
            AbilityParam targetParam=new AbilityParam();
            String dataType=param.getDataType();
            if("DT_Object".equals(dataType)){
                // The untyped value Gson produced (for example a map) is serialized back to JSON
                // so it can be parsed again into the declared class.
                String objStr=gson.toJson(jparams[i].data);
                Type type=getItemType(param);
                if(type==null) {
                    // One unresolved object type aborts the whole list rather than leaving a gap.
                    return null;
                }
                targetParam.setData(gson.fromJson(objStr,type));
            }else {
                Object data=jparams[i].data;
                switch (dataType){
                    case "DT_Integer":
                        // Gson reads untyped JSON numbers as Double, so 3 arrives as 3.0;
                        // String.valueOf gives "3.0", which parses back to 3.0 and truncates to
                        // int 3.
                        data=new Double(String.valueOf(data)).intValue();
                        break;
                    case "DT_Long":
                        data=new Double(String.valueOf(data)).longValue();
                        break;
                    case "DT_Float":
                        data=new Double(String.valueOf(data)).floatValue();
                        break;
                    case "DT_Double":
                        data=new Double(String.valueOf(data));
                        break;
                    case "DT_Boolean":
                        data=Boolean.parseBoolean(String.valueOf(data));
                        break;
                }
                // Unlisted data types keep the raw Gson value unchanged.
                targetParam.setData(data);
            }

            target.add(targetParam);
        }

        return target;
    }

    /**
     * Returns null when the parameter is not DT_Object, has no class name, or the name cannot be
     * resolved.
     */
    private static Type getItemType(AbilityParam param){
        Type type=null;
        String dataType=param.getDataType();
        if(!"DT_Object".equals(dataType))
            return null;
        String className=param.getClassFullName();
        if(!TextUtils.isEmpty(className)){//泛型
            try {
                type=ClassTypeTool.getType(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return type;
    }

    public static AbilityResult convertResult(String results){
        Gson gson=new Gson();
        AbilityResult result=gson.fromJson(results,AbilityResult.class);
        AbilityParam ap=result.getData();
        if(ap!=null&&ap.getData()!=null
                &&!TextUtils.isEmpty(ap.getClassFullName())){
            String objStr=gson.toJson(ap.getData());
            try {
                // If the class cannot be resolved, the payload stays in Gson's generic form.
                ap.setData(gson.fromJson(objStr,ClassTypeTool.getType(ap.getClassFullName())));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static List<AbilityParam> convertRegParams(String params){
        Gson gson=new Gson();
        // The TypeToken subclass keeps the List element type, which erasure would otherwise lose,
        // so items parse as AbilityParam.
        return gson.fromJson(params,new TypeToken<List<AbilityParam>>(){}.getType());
    }

    public static String convertResult(AbilityResult result){
        Gson gson=new Gson();
        return gson.toJson(result);
    }
}
