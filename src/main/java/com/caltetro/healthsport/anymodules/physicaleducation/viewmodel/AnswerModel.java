/*
 * Holds one answer option: its label, its text and whether it is selected; Serializable lets it be
 * stored in an Intent or Bundle.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.viewmodel;

import java.io.Serializable;

/**
 * 选项model
 */
public class AnswerModel implements Serializable {
    public String option;
    public String content;
    public boolean choose;
}
