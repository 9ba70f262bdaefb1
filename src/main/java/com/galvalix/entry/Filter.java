package com.galvalix.entry;

import com.galvalix.common.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A filter of the schedule list: the operators kept (none chosen keeps all) and the part of the
 * day the bus departs in.
 */
public class Filter implements Serializable {
    public static final int ANY_TIME = 0, MORNING = 1, AFTERNOON = 2, EVENING = 3;

    private final Set<String> operators = new HashSet<>();
    private int departPeriod = ANY_TIME;

    public Set<String> getOperators() {
        return operators;
    }

    public int getDepartPeriod() {
        return departPeriod;
    }

    public void setDepartPeriod(int departPeriod) {
        this.departPeriod = departPeriod;
    }

    /**
     * The rows (as the schedule list builds them: "operator", "departure_time" as hh:mma) that pass.
     */
    public List<Map<String, Object>> apply(List<Map<String, Object>> rows) {
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if ((operators.isEmpty() || operators.contains(String.valueOf(row.get("operator"))))
                    && inPeriod(String.valueOf(row.get("departure_time")))) {
                kept.add(row);
            }
        }
        return kept;
    }

    /**
     * Morning is before 12:00, afternoon 12:00 to 17:59, evening from 18:00.
     */
    private boolean inPeriod(String time) {
        if (departPeriod == ANY_TIME) {
            return true;
        }
        int hour;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(DateUtils.AM_PM_TIME_FORMAT.parse(time));
            hour = c.get(Calendar.HOUR_OF_DAY);
        } catch (Exception e) {
            return false;
        }
        int period = hour < 12 ? MORNING : hour < 18 ? AFTERNOON : EVENING;
        return period == departPeriod;
    }
}
