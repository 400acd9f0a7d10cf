/*
 * Maps a unit-of-measure string to how performance data with that unit is aggregated: counts are
 * summed, exit codes keep the last value, and degrees C are averaged.
 */
package com.velvera.ssm.dao.internal.perfdata;

import com.google.common.collect.ImmutableSet;
import com.velvera.ssm.dao.perfdata.PerfDataUomEnum;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public enum AggregateTypeEnum {
  SUM() {
    @Override
    Set<String> uoms() {
      return ImmutableSet.of(PerfDataUomEnum.COUNT.getValue());
    }

  },

  LAST() {
    @Override
    Set<String> uoms() {
      return ImmutableSet.of(PerfDataUomEnum.EXIT_CODE.getValue());
    }
  },

  AVG() {
    @Override
    Set<String> uoms() {
      return ImmutableSet.of(PerfDataUomEnum.DEGREE_C.getValue());
    }

  };

  abstract Set<String> uoms(); 

  public static AggregateTypeEnum getAggregateType(String uom) {
    for(AggregateTypeEnum type :  AggregateTypeEnum.values()) {
      if(type.uoms().contains(uom)) {
        return type;
      }
    }

    // Values are checked in declaration order; a unit found in no set, including null, falls back
    // to AVG.
    return AVG;
  }

  public static List<String> getUoms(AggregateTypeEnum type) {
    return type.uoms().stream().collect(Collectors.toList());
  }
}
