package com.vivo.datashare.sport.query;

import android.content.Context;
import android.os.SystemProperties;

import com.vivo.datashare.sport.query.stepImpl.IStepProvider;

/**
 * Stand-in for the vendor health SDK's step query (the health app isn't here): today's steps
 * come from the system property debug.sport.today_step, which a run sets, 0 where none is set;
 * a negative value is the health app's error code.
 */
public class StepQueryManager implements IStepProvider {
    public StepQueryManager(Context context) {
    }

    @Override
    public int queryTodayStep() {
        return SystemProperties.getInt("debug.sport.today_step", 0);
    }
}
