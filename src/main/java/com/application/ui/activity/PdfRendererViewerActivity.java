/*
 * Declares an activity with no behaviour beyond its SwipeBackBaseActivity base.
 */
package com.application.ui.activity;

public class PdfRendererViewerActivity extends SwipeBackBaseActivity
{
}
