package com.zalrino.wordproficient.data;

/**
 * A course as used by the course grid, which shows getCourseName and saves getCourseID when
 * tapped; the class has no setters.
 */
public class CourseInfo {
	private String CourseID;
	private String CourseName;
	private int GradeID;
	private int TermID;
	private boolean Disable;

	public String getCourseID() {
		return CourseID;
	}

	public String getCourseName() {
		return CourseName;
	}

	public int getGradeID() {
		return GradeID;
	}

	public int getTermID() {
		return TermID;
	}

	public boolean isDisable() {
		return Disable;
	}
}
