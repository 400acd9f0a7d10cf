/*
 * Folds raw performance samples, one at a time, into an hourly record that keeps a running mean of
 * every numeric value. calc copies both caller beans into CalculateData holders through
 * SSMBeanUtils.populate. It then either starts the hour from the raw sample or blends the sample
 * into the mean with count1HourAverage, and copies the holder back onto the hour bean it was
 * given. The counter property records how many samples the mean already covers, so for each later
 * sample of the same hour the caller must pass in the hour bean returned by the previous call.
 * nextHourOfClockSharp gives the next top-of-hour time for a date.
 */
package com.velvera.ssm.dao.internal.perfdata;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.SSMBeanUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 将原始性能数据聚合为1小时数据的计算类
 * 
 */
public class Calculate1HourPerfData<RawBean,HourBean>
{
    /**
     * 从aRawData计算1H的数据聚合到aHourData中
     * 
     * @param aRawData 原始数据
     * @param aHourData 1H数据
     * @return 1小时的数据
     */
    public HourBean calc(RawBean aRawData, HourBean aHourData, Date oneHourTime)
    {
        //把Bean的数据copy到CalculateData类中
        CalculateData rawData = new CalculateData();
        // RawBean and HourBean are unrelated type parameters; their values reach the calculation
        // only through this property copy into CalculateData.
        SSMBeanUtils.populate(aRawData,rawData);
        CalculateData hourData =new CalculateData();
        SSMBeanUtils.populate(aHourData,hourData);
        hourData.setMeasurementDate(oneHourTime);
        // A null or zero counter marks an hour with no samples yet, so the raw sample becomes the
        // hour outright, with counter 1.
        if (hourData.counter == null || hourData.counter == 0)
        {
            hourData =rawData;
            hourData.counter = 1;
            // The hour time set just above was lost when hourData was replaced by rawData, so it
            // has to be set again here.
            hourData.measurementDate = oneHourTime;
        }
        else
        {
            // The mean is updated with the old counter and only afterwards is the counter raised,
            // so count sees how many samples the old mean covered; swapping these steps would
            // weight the old mean one sample too heavily.
            hourData = count1HourAverage(rawData, hourData);
            hourData.counter++;
        }
        //把CalculateData类的数据copy回1H数据中
        SSMBeanUtils.populate(hourData,aHourData);
        
        // The caller's hour bean is updated in place and also returned.
        return aHourData;
    }

    /**
     * 将原始数据并入此一小时的各数值的平均数
     * @param aRawData
     * @return
     */
    private CalculateData count1HourAverage(CalculateData aRawData, CalculateData aHourData)
    {
        // Each of the eleven numeric values is folded with the same counter, min and max included,
        // which are averaged rather than compared; ids, name, uom, isTrigger and the date on the
        // hour holder stay as they were.
        aHourData.setCritValue(count(aHourData.getCritValue(), aRawData.getCritValue(), aHourData.getCounter()));
        aHourData.setWarnValue(count(aHourData.getWarnValue(), aRawData.getWarnValue(), aHourData.getCounter()));
        aHourData.setMaxValue(count(aHourData.getMaxValue(), aRawData.getMaxValue(), aHourData.getCounter()));
        aHourData.setMinValue(count(aHourData.getMinValue(), aRawData.getMinValue(), aHourData.getCounter()));
        aHourData.setCurrentValue(count(aHourData.getCurrentValue(), aRawData.getCurrentValue(), aHourData.getCounter()));
        aHourData.setDeratedPower(count(aHourData.getDeratedPower(), aRawData.getDeratedPower(), aHourData.getCounter()));
        aHourData.setTotalAvgValue(count(aHourData.getTotalAvgValue(), aRawData.getTotalAvgValue(), aHourData.getCounter()));
        aHourData.setTotalMinValue(count(aHourData.getTotalMinValue(), aRawData.getTotalMinValue(), aHourData.getCounter()));
        aHourData.setTotalMaxValue(count(aHourData.getTotalMaxValue(), aRawData.getTotalMaxValue(), aHourData.getCounter()));
        aHourData.setTotalWarnValue(count(aHourData.getTotalWarnValue(), aRawData.getTotalWarnValue(), aHourData.getCounter()));
        aHourData.setTotalCritValue(count(aHourData.getTotalCritValue(), aRawData.getTotalCritValue(), aHourData.getCounter()));
        return aHourData;
    }

	private double count(double aOrigionValue, double aNewValue, int counter)
	{
		// Weighted running mean in which the old mean stands for counter samples. Example: old
		// 10.0 over 2 samples plus new 16.0 gives (16 + 10*2)/3 = 12.0. The result then passes
		// through Converter.getAccurateThirdDecimal, and the next sample builds on that converted
		// value.
		double result = ((aNewValue+(aOrigionValue*counter))/(counter+1));
		result = Converter.getAccurateThirdDecimal(result);
		return result;
	}
    
	/**
     * 当前时间的下一个时钟点
     * 
     * @param aTime
     *            当前时间
     * @return 下一个时钟点数据
     */
    public static Date nextHourOfClockSharp(Date aTime)
    {
        // Uses the JVM's default time zone. Example: 10:25:30.500 becomes 11:00:00.000, and an
        // exact 10:00:00.000 also moves on, to 11:00:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(aTime);
        calendar.add(Calendar.HOUR, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
    
    /**
     * Non-static inner class, so each instance belongs to a Calculate1HourPerfData; both generic
     * beans are copied through this common shape. Most fields are public, and calc reads counter
     * and measurementDate directly. The total values and deratedPower are private and reachable
     * only through their accessors. Doubles start at 0.0, so a value the source bean did not
     * supply counts as 0 in the mean.
     */
    public class CalculateData
    {
        public Integer getInstanceId()
        {
            return instanceId;
        }

        public void setInstanceId(Integer instanceId)
        {
            this.instanceId = instanceId;
        }

        public Long getServicePerfdataRaw1hourId()
        {
            return servicePerfdataRaw1hourId;
        }

        public void setServicePerfdataRaw1hourId(Long servicePerfdataRaw1hourId)
        {
            this.servicePerfdataRaw1hourId = servicePerfdataRaw1hourId;
        }

        public Integer getServiceObjectId()
        {
            return serviceObjectId;
        }

        public void setServiceObjectId(Integer serviceObjectId)
        {
            this.serviceObjectId = serviceObjectId;
        }

        public Integer getHostObjectId()
        {
            return hostObjectId;
        }

        public void setHostObjectId(Integer hostObjectId)
        {
            this.hostObjectId = hostObjectId;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public Date getMeasurementDate()
        {
            return measurementDate;
        }

        public void setMeasurementDate(Date measurementDate)
        {
            this.measurementDate = measurementDate;
        }

        public double getCurrentValue()
        {
            return currentValue;
        }

        public void setCurrentValue(double currentValue)
        {
            this.currentValue = currentValue;
        }

        public double getMinValue()
        {
            return minValue;
        }

        public void setMinValue(double minValue)
        {
            this.minValue = minValue;
        }

        public double getMaxValue()
        {
            return maxValue;
        }

        public void setMaxValue(double maxValue)
        {
            this.maxValue = maxValue;
        }

        public double getWarnValue()
        {
            return warnValue;
        }

        public void setWarnValue(double warnValue)
        {
            this.warnValue = warnValue;
        }

        public double getCritValue()
        {
            return critValue;
        }

        public void setCritValue(double critValue)
        {
            this.critValue = critValue;
        }

        public Integer getCounter()
        {
            return counter;
        }

        public String getUom()
        {
            return uom;
        }

        public void setUom(String uom)
        {
            this.uom = uom;
        }

        public int getIsTrigger()
        {
            return isTrigger;
        }

        public void setIsTrigger(int isTrigger)
        {
            this.isTrigger = isTrigger;
        }

        public void setCounter(Integer counter)
        {
            this.counter = counter;
        }

        public Integer getHostgroupPerfdataRaw1hourId()
        {
            return hostgroupPerfdataRaw1hourId;
        }

        public void setHostgroupPerfdataRaw1hourId(Integer hostgroupPerfdataRaw1hourId)
        {
            this.hostgroupPerfdataRaw1hourId = hostgroupPerfdataRaw1hourId;
        }

        public double getDeratedPower()
        {
            return deratedPower;
        }

        public void setDeratedPower(double deratedPower)
        {
            this.deratedPower = deratedPower;
        }

        public Integer getHostPerfdataRaw1hourId()
        {
            return hostPerfdataRaw1hourId;
        }

        public void setHostPerfdataRaw1hourId(Integer hostPerfdataRaw1hourId)
        {
            this.hostPerfdataRaw1hourId = hostPerfdataRaw1hourId;
        }

        public Integer getHostgroupObjectId()
        {
            return hostgroupObjectId;
        }

        public void setHostgroupObjectId(Integer hostgroupObjectId)
        {
            this.hostgroupObjectId = hostgroupObjectId;
        }

        public double getTotalAvgValue()
        {
            return totalAvgValue;
        }

        public void setTotalAvgValue(double totalAvgValue)
        {
            this.totalAvgValue = totalAvgValue;
        }

        public double getTotalMinValue()
        {
            return totalMinValue;
        }

        public void setTotalMinValue(double totalMinValue)
        {
            this.totalMinValue = totalMinValue;
        }

        public double getTotalMaxValue()
        {
            return totalMaxValue;
        }

        public void setTotalMaxValue(double totalMaxValue)
        {
            this.totalMaxValue = totalMaxValue;
        }

        public double getTotalWarnValue()
        {
            return totalWarnValue;
        }

        public void setTotalWarnValue(double totalWarnValue)
        {
            this.totalWarnValue = totalWarnValue;
        }

        public double getTotalCritValue()
        {
            return totalCritValue;
        }

        public void setTotalCritValue(double totalCritValue)
        {
            this.totalCritValue = totalCritValue;
        }

        public Integer instanceId;
        public Long servicePerfdataRaw1hourId = null;
        public Integer hostPerfdataRaw1hourId = null;
        public Integer hostgroupPerfdataRaw1hourId;
        
        public Integer serviceObjectId = null;
        public Integer hostObjectId = null;
        public Integer hostgroupObjectId = null;
        public String name;

        public Date measurementDate;

        public double currentValue;
        public double minValue;
        public double maxValue;
        public double warnValue;
        public double critValue;

        private double totalAvgValue;
        private double totalMinValue;
        private double totalMaxValue;
        private double totalWarnValue;
        private double totalCritValue;
        private double deratedPower;

        public String uom;
        public int isTrigger;

        /**
         * Number of samples in the current mean; null or 0 means the hour has none yet. Because it
         * is a boxed Integer, it is unboxed when passed to count.
         */
        public Integer counter;
    }
}
