package com.application.beans;

/**
 * Summary of one survey row; mPages holds the question count text.
 */
public class FeedbackFileInfo extends DortevexFileInfo {
}
