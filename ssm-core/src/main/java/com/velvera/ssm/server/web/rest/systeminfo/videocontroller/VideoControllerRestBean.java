package com.velvera.ssm.server.web.rest.systeminfo.videocontroller;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * The VideoController information data object.
 *
 */
@JsonFilter("fieldsFilter")
public class VideoControllerRestBean implements Serializable {

    /**
     * Serialized through the Jackson filter named "fieldsFilter"; a filter provider with that id
     * must be registered on the mapper, or writing this bean fails.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Description")
    private String description;

    /**
     * The output format of this date is set by the mapper configuration, not by this class.
     */
    @JsonProperty("DriverDate")
    private Date driverDate;

    @JsonProperty("DriverVersion")
    private String driverVersion;

    /**
     * The key is spelled "INFFilename" while the field is infFileName; the key is what clients
     * depend on.
     */
    @JsonProperty("INFFilename")
    private String infFileName;

    @JsonProperty("INFSection")
    private String infSection;

    @JsonProperty("InstalledDisplayDrivers")
    private String installedDisplayDrivers;

    @JsonProperty("AdapterDacType")
    private String adapterDacType;

    @JsonProperty("VideoModeDescription")
    private String videoModeDescription;

    @JsonProperty("VideoProcessor")
    private String videoProcessor;

    /**
     * Numeric fields are Integer, not int, so a value the record lacks stays null instead of
     * becoming 0. The value is copied as stored, with no unit conversion.
     */
    @JsonProperty("AdapterRam")
    private Integer adapterRam;

    @JsonProperty("CurrentBitsPerPixel")
    private Integer currentBitsPerPixel;

    @JsonProperty("CurrentRefreshRate")
    private Integer currentRefreshRate;

    @JsonProperty("MaxRefreshRate")
    private Integer maxRefreshRate;

    /**
     * Nothing ties MinRefreshRate, CurrentRefreshRate and MaxRefreshRate together; each is copied
     * from the record without a range check.
     */
    @JsonProperty("MinRefreshRate")
    private Integer minRefreshRate;

    /**
     * The controller fills this through StringUtil.getBooleanValue from the stored value. Boolean
     * keeps null apart from false.
     */
    @JsonProperty("Monochrome")
    private Boolean monochrome;

    /**
     * Copied unchanged from the persistent record.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    /**
     * Get the name of the video controller.
     *
     * @return name of the video controller
     */
    public String getName() {
        return name;
    }

    /**
     * Get the description of the video controller.
     *
     * @return description of the video controller
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get the driver date.
     *
     * @return driver date
     */
    public Date getDriverDate() {
        return driverDate;
    }

    /**
     * Get the driver version.
     *
     * @return driver version
     */
    public String getDriverVersion() {
        return driverVersion;
    }

    /**
     * Get the name of the INF file.
     *
     * @return name of the INF file
     */
    public String getInfFileName() {
        return infFileName;
    }

    /**
     * Get the section in the INF file.
     *
     * @return section in the INF file
     */
    public String getInfSection() {
        return infSection;
    }

    /**
     * Get the installed display drivers.
     *
     * @return installed display drivers
     */
    public String getInstalledDisplayDrivers() {
        return installedDisplayDrivers;
    }

    /**
     * Get the adapter DAC type.
     *
     * @return adapter DAC type
     */
    public String getAdapterDacType() {
        return adapterDacType;
    }

    /**
     * Get the video mode description.
     *
     * @return video mode description
     */
    public String getVideoModeDescription() {
        return videoModeDescription;
    }

    /**
     * Get type of computer's video processor.
     *
     * @return type of computer's video processor
     */
    public String getVideoProcessor() {
        return videoProcessor;
    }

    /**
     * Get the adapter's RAM.
     *
     * @return adapter's RAM
     */
    public Integer getAdapterRam() {
        return adapterRam;
    }

    /**
     * Get the present number of bits used to display each pixel.
     *
     * @return present number of bits used to display each pixel
     */
    public Integer getCurrentBitsPerPixel() {
        return currentBitsPerPixel;
    }

    /**
     * Get the present vertical refresh frequency of the monitor, in hertz, in exclusive mode.
     *
     * @return present vertical refresh frequency of the monitor, in hertz, in exclusive mode
     */
    public Integer getCurrentRefreshRate() {
        return currentRefreshRate;
    }

    /**
     * Get the maximum refresh rate of the monitor, in hertz.
     *
     * @return the maximum refresh rate of the monitor, in hertz
     */
    public Integer getMaxRefreshRate() {
        return maxRefreshRate;
    }

    /**
     * Get the minimum refresh rate of the monitor, in hertz.
     *
     * @return minimum refresh rate of the monitor, in hertz
     */
    public Integer getMinRefreshRate() {
        return minRefreshRate;
    }

    /**
     * Get the value of whether the display is restricted to black, white, and intensity of gray.
     *
     * @return value
     */
    public Boolean getMonochrome() {
        return monochrome;
    }

    /**
     * Get time of data collection.
     *
     * @return time of data collection
     */
    public Date getLastCheck() {
        return lastCheck;
    }

    /**
     * Set the name of the video controller.
     *
     * @param name name of the video controller
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the description of the video controller.
     *
     * @param description description of the video controller
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Set the driver date.
     *
     * @param driverDate driver date
     */
    public void setDriverDate(Date driverDate) {
        this.driverDate = driverDate;
    }

    /**
     * Set the driver version.
     *
     * @param driverVersion driver version
     */
    public void setDriverVersion(String driverVersion) {
        this.driverVersion = driverVersion;
    }

    /**
     * Set the name of the INF file.
     *
     * @param infFileName name of the INF file
     */
    public void setInfFileName(String infFileName) {
        this.infFileName = infFileName;
    }

    /**
     * Set the section in the INF file.
     *
     * @param infSection section in the INF file
     */
    public void setInfSection(String infSection) {
        this.infSection = infSection;
    }

    /**
     * Set the installed display drivers.
     *
     * @param installedDisplayDrivers installed display drivers
     */
    public void setInstalledDisplayDrivers(String installedDisplayDrivers) {
        this.installedDisplayDrivers = installedDisplayDrivers;
    }

    /**
     * Set the adapter DAC type.
     *
     * @param adapterDacType adapter DAC type
     */
    public void setAdapterDacType(String adapterDacType) {
        this.adapterDacType = adapterDacType;
    }

    /**
     * Set the video mode description.
     *
     * @param videoModeDescription video mode description
     */
    public void setVideoModeDescription(String videoModeDescription) {
        this.videoModeDescription = videoModeDescription;
    }

    /**
     * Set type of computer's video processor.
     *
     * @param videoProcessor type of computer's video processor
     */
    public void setVideoProcessor(String videoProcessor) {
        this.videoProcessor = videoProcessor;
    }

    /**
     * Set the adapter's RAM.
     *
     * @param adapterRam adapter's RAM
     */
    public void setAdapterRam(Integer adapterRam) {
        this.adapterRam = adapterRam;
    }

    /**
     * Set the present number of bits used to display each pixel.
     *
     * @param currentBitsPerPixel present number of bits used to display each pixel
     */
    public void setCurrentBitsPerPixel(Integer currentBitsPerPixel) {
        this.currentBitsPerPixel = currentBitsPerPixel;
    }

    /**
     * Set the present vertical refresh frequency of the monitor, in hertz, in exclusive mode.
     *
     * @param currentRefreshRate present vertical refresh frequency of the monitor, in hertz, in exclusive mode
     */
    public void setCurrentRefreshRate(Integer currentRefreshRate) {
        this.currentRefreshRate = currentRefreshRate;
    }

    /**
     * Set the maximum refresh rate of the monitor, in hertz.
     *
     * @param maxRefreshRate the maximum refresh rate of the monitor, in hertz
     */
    public void setMaxRefreshRate(Integer maxRefreshRate) {
        this.maxRefreshRate = maxRefreshRate;
    }

    /**
     * Set the minimum refresh rate of the monitor, in hertz.
     *
     * @param minRefreshRate minimum refresh rate of the monitor, in hertz
     */
    public void setMinRefreshRate(Integer minRefreshRate) {
        this.minRefreshRate = minRefreshRate;
    }

    /**
     * Set the value of whether the display is restricted to black, white, and intensity of gray.
     *
     * @param monochrome value
     */
    public void setMonochrome(Boolean monochrome) {
        this.monochrome = monochrome;
    }

    /**
     * Set time of data collection.
     *
     * @param lastCheck time of data collection
     */
    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

}
