/*
 * Adds static shortcuts to the function router and the user controller on top of
 * ControllerFactory, whose getInstance creates this subclass on first use.
 */
package com.app.controller;

import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.controller.impl.UserControllerImpl;

/**
 * 应用的控制器工厂：另外提供用户控制器
 */
public class BaseControllerFactory extends ControllerFactory {

    public static BaseControllerFactory getInstance() {
        // The cast holds because the instance, when created lazily, is always a
        // BaseControllerFactory.
        return (BaseControllerFactory) ControllerFactory.getInstance();
    }


    /**
     * 同 getFunctionRouter（定位、房间邀请、打开链接等）
     */
    public static BaseFunctionRouterImpl getBaseController() {
        return getFunctionRouter();
    }

    public static IUserController getController() {
        return UserControllerImpl.getInstance();
    }
}
