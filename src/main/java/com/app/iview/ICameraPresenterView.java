/*
 * View that a presenter can ask to show the take-picture menu.
 */
package com.app.iview;

public interface ICameraPresenterView extends IView {

    void showTakePictureMenu();
}
