/*
 * Lets a method marked with SingleClick run only when its first View argument has not been clicked
 * again within the annotation's interval. The pointcut selects those methods, and the around
 * advice asks XClickUtil.isFastDoubleClick whether this click is a repeat.
 */
package com.app.click;

import android.view.View;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
@KeepNotProguard
public class SingleClickAspect {

    /**
     * 设置点击间隔（毫秒）
     */
    private static final long DEFAULT_TIME_INTERVAL = 5000;

    /**
     * 切点：所有带 {@link SingleClick} 注解的方法
     */
    @Pointcut("execution(@com.app.click.SingleClick * *(..))")
    public void methodAnnotated() {
    }

    @Around("methodAnnotated()")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        // The loop takes the first View among the arguments. For onClick(View v) it finds v. A
        // method with no View argument leaves view null and is never run.
        View view = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        // If the resolved Method lacks the annotation, the call is dropped rather than passed
        // through.
        if (!method.isAnnotationPresent(SingleClick.class)) {
            return;
        }
        //判断是否快速点击
        long timeInterval = method.getAnnotation(SingleClick.class).value();
        // A fast repeat click skips the method body entirely. Because the advice returns void, any
        // value the method returns is discarded.
        if (!XClickUtil.isFastDoubleClick(view, timeInterval)) {
            joinPoint.proceed();
        }
    }

}
