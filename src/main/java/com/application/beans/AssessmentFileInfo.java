package com.application.beans;

/**
 * Summary of one assessment row: topics, total time, attempts made and allowed, and score text.
 */
public class AssessmentFileInfo extends TrainingFileInfo {
}
