/*
 * Marker view interface that adds nothing to IView.
 */
package com.app.iview;

public interface IBaseView extends IView {
}
