package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.a.m;

public interface RateCapableItem {
    @m
    boolean isRated();
}
