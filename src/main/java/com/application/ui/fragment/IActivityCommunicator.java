/*
 * Lets a fragment report a page position and its tag to the host activity.
 */
package com.application.ui.fragment;

public interface IActivityCommunicator
{
    void passDataToActivity(int position, String currentFragmentTag);
}
