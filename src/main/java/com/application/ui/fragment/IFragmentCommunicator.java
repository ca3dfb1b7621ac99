/*
 * Lets the host pass a position, tag and submit state into a fragment.
 */
package com.application.ui.fragment;

public interface IFragmentCommunicator
{
	void passDataToFragment(int position, String fragmentTag, String submit, boolean isSubmitHidden);
}
