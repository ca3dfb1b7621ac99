package com.application.beans;

/**
 * One survey list row; its file info is a FeedbackFileInfo.
 */
public class Feedback extends Dortevex {
}
