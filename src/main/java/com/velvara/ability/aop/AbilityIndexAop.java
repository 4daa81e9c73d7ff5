/*
 * Intercepts calls to methods annotated with AUMethod and routes them to an ability call instead
 * of running the method body, since the join point is never resumed. The annotation supplies the
 * ability key, method name, local or remote type and remote package. Local calls run synchronously
 * and return the unwrapped payload or throw. Remote calls treat the last argument as an
 * AMCallback, send the other arguments as JSON, and deliver results both through that callback
 * and, when the invoker returns one at once, as the return value.
 */
package com.velvara.ability.aop;

import android.text.TextUtils;
import android.util.Log;

import com.velvara.ability.AUConstant;
import com.velvara.ability.AbilityParam;
import com.velvara.ability.AbilityResult;
import com.velvara.ability.ConstantDefine;
import com.velvara.ability.annotation.AUMethod;
import com.velvara.ability.interfaces.AMCallback;
import com.velvara.ability.interfaces.IRemoteCallback;
import com.velvara.ability.invoker.LocalAbilityInvoker;
import com.velvara.ability.invoker.RemoteAbilityInvoker;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class AbilityIndexAop {

   /**
    * A single shared Gson instance is reused, as Gson is safe to share across threads.
    */
   private static final Gson gson=new Gson();

    /**
     * 拦截所有带 AUMethod 注解的方法执行，转为本地或远程能力调用。
     */
    @Around("execution(* *.*(..)) && @annotation(com.velvara.ability.annotation.AUMethod)")
    public Object auMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        AUMethod auMethod = method.getAnnotation(AUMethod.class);
        String abilityKey=auMethod.key();
        String methodName=auMethod.name();
        // The byte is widened to int for invokeMethod; any value other than AUConstant.TYPE_LOCAL
        // takes the remote path.
        byte type=auMethod.type();
        String rmtPackage=auMethod.rmtPackage();
        // An empty annotation name falls back to the Java method's own name.
        if(TextUtils.isEmpty(methodName)) {
            methodName=method.getName();
        }
       return invokeMethod(abilityKey,methodName,type,rmtPackage,joinPoint.getArgs());
    }


    /**
     * Also callable directly; args must match the ability method's parameters in order.
     */
    public static Object invokeMethod(String abilityKey,String methodName,int type,String rmtPackage,Object[] args) throws Throwable {
        List<AbilityParam> params = new ArrayList<>();
        if(type== AUConstant.TYPE_LOCAL){
            for (Object arg : args) {
                // Each argument is wrapped whole, including null arguments.
                params.add(new AbilityParam(arg));
            }
            AbilityResult result = LocalAbilityInvoker.invokeAbilityMethod(abilityKey, methodName, params);
            if (result.getCode() == ConstantDefine.INVOKE_SUCCESS) {
                if(result.getData()==null)
                    return null;
                // Success unwraps two levels: result to AbilityParam, then AbilityParam to its
                // value, which the annotated method returns.
                return result.getData().getData();
            } else {
                String errorMessage = String.format(Locale.getDefault(),
                        "errorCode = %d", result.getCode());

                Log.e("ISCAAbility", errorMessage);
                // Failures surface as a plain Exception whose message carries only the numeric
                // code.
                throw new Exception(errorMessage);
            }
        }else {
            // 最后一个参数为远程回调
            for (int index = 0; index < args.length - 1;index++) {
                // The loop stops before the final argument, so a call with args (a, b, cb) sends
                // [a, b] and keeps cb as the callback.
                params.add(new AbilityParam(args[index]));
            }
            String json=gson.toJson(params);
            // The last argument must be an AMCallback; with no arguments this index is -1 and the
            // call throws.
            final AMCallback callback = (AMCallback) args[args.length - 1];
            AbilityResult result = RemoteAbilityInvoker.invokeAbilityMethod(rmtPackage
                    , abilityKey, methodName, json, new IRemoteCallback() {
                        @Override
                        public void callback(AbilityResult result) {
                            // A null asynchronous result is dropped without notifying the caller's
                            // callback.
                            if (result != null) {
                                if (result.getCode() != ConstantDefine.INVOKE_SUCCESS) {
                                    callback.onException(result.getCode());
                                } else {
                                    if(result.getData()==null) {
                                        callback.callback(null);
                                    }else {
                                        callback.callback(result.getData().getData());
                                    }
                                }
                            }
                        }
                    });
            if(result!=null) {
                if (result.getCode() != ConstantDefine.INVOKE_SUCCESS) {
                    String errorMessage = String.format(Locale.getDefault(),
                            "errorCode = %d", result.getCode());

                    Log.e("ISCAAbility", errorMessage);
                    throw new Exception(errorMessage);
                }else {
                    if(result.getData()==null)
                        return null;
                    return result.getData().getData();
                }
            }
            // A null immediate result means the outcome arrives only through the callback.
            return null;
        }
    }
}
