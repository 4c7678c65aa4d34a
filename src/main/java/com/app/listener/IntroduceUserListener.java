/*
 * Callback pair for introducing a user, or cancelling it, by id.
 */
package com.app.listener;

public interface IntroduceUserListener{

	void onIntroduceUser(int user_id);

	void onIntroduceCancel(int user_id);
}
