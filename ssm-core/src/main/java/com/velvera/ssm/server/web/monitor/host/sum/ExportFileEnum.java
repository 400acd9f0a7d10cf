/*
 * Maps each host command to its export behaviour: a short file prefix, optional CSV exporters, and
 * flags telling the web layer whether to offer a download link, a CSV button and artifact support.
 * Command names resolve to a constant through getValue, and file prefixes through
 * getValueByPrefix; both compare exact, case-sensitive strings and return null when nothing
 * matches. Export constants override the two getCsvResult methods to forward to a static exporter,
 * while constants without one inherit the defaults that return null. The prefix set in the
 * constructor is the only state and is never changed afterwards.
 */
package com.velvera.ssm.server.web.monitor.host.sum;

import com.velvera.ssm.sysinfo.oob.export.AssetInfoImpl;
import com.velvera.ssm.sysinfo.oob.export.BiosCfgImpl;
import com.velvera.ssm.sysinfo.oob.export.BmcCfgImpl;
import com.velvera.ssm.sysinfo.oob.export.CmmCfgImpl;
import com.velvera.ssm.sysinfo.oob.export.DmiInfoImpl;
import com.velvera.ssm.sysinfo.oob.export.RaidCfgImpl;
import com.velvera.ssm.sysinfo.oob.export.RaidinfoImpl;
import com.velvera.ssm.sysinfo.oob.export.SysUtilImpl;

import java.util.Map;

public enum ExportFileEnum
{
    /**
     * Each export constant forwards both getCsvResult overloads to the matching static exporter
     * and reports artifact support; its prefix, here DmiInfo, names the per-host result files,
     * e.g. DmiInfo_<host>.txt as built by SUMFilePathProvider.
     */
    ExportDMIInfo("DmiInfo")
    {
        @Override
        public String getCsvResult(String prefix, String... hosts)
        {
            return DmiInfoImpl.exportCsv(prefix, hosts);
        }

        @Override
        public String getCsvResult(Map<String, String> filenameMap)
        {
            return DmiInfoImpl.exportCsv(filenameMap);
        }

        @Override
        public boolean supportArtifact()
        {
            return true;
        }
    }
,
    ExportBIOSCfg("BiosCfg")
    {
        @Override
        public String getCsvResult(String prefix, String... hosts)
        {
            return BiosCfgImpl.exportCsv(prefix, hosts);
        }

        @Override
        public String getCsvResult(Map<String, String> filenameMap)
        {
            return BiosCfgImpl.exportCsv(filenameMap);
        }

        @Override
        public boolean supportArtifact()
        {
            return true;
        }
    },
    /**
     * Uses the same BiosCfgImpl exporter as ExportBIOSCfg; only the prefix differs, so the
     * per-host files it looks for are FactoryBiosCfg_<host>.txt rather than BiosCfg_<host>.txt.
     */
    ExportFactoryBIOSCfg("FactoryBiosCfg")
    {
        @Override
        public String getCsvResult(String prefix, String... hosts)
        {
            return BiosCfgImpl.exportCsv(prefix, hosts);
        }

        @Override
        public String getCsvResult(Map<String, String> filenameMap)
        {
            return BiosCfgImpl.exportCsv(filenameMap);
        }

        @Override
        public boolean supportArtifact()
        {
            return true;
        }
    },
    ExportBMCCfg("BmcCfg")
    {
        @Override
        public String getCsvResult(String prefix, String... hosts)
        {
            return BmcCfgImpl.exportCsv(prefix, hosts);
        }

        @Override
        public String getCsvResult(Map<String, String> filenameMap)
        {
            return BmcCfgImpl.exportCsv(filenameMap);
        }

        @Override
        public boolean supportArtifact()
        {
            return true;
        }
    },
    /**
     * Resolved by getValue from the command name ExportCMMCfg, whose capitalisation differs from
     * the constant name.
     */
    ExportCmmCfg("CmmCfg")
    {
        @Override
        public String getCsvResult(String prefix, String... hosts)
        {
            return CmmCfgImpl.exportCsv(prefix, hosts);
        }

        @Override
        public String getCsvResult(Map<String, String> filenameMap)
        {
            return CmmCfgImpl.exportCsv(filenameMap);
        }

        @Override
        public boolean supportArtifact()
        {
            return true;
        }
    },
    ExportAssetInfo("AssetInfo")
    {
        @Override
        public String getCsvResult(String prefix, String... hosts)
        {
            return AssetInfoImpl.exportCsv(prefix, hosts);
        }

        @Override
        public String getCsvResult(Map<String, String> filenameMap)
        {
            return AssetInfoImpl.exportCsv(filenameMap);
        }

        @Override
        public boolean supportArtifact()
        {
            return true;
        }
    },
    /**
     * Has no CSV exporter, so both getCsvResult calls fall back to null and the CSV button is
     * hidden, yet it still reports artifact support and keeps the default download link; getValue
     * reaches it through the command name ExportBMCSEL.
     */
    ExportEventLog("BmcSel")
    {
        @Override
        public Boolean hasCsvButton()
        {
            return false;
        }

        @Override
        public boolean supportArtifact()
        {
            return true;
        }
    },
    ExportSystemUtilization("SystemUtilization")
    {
        @Override
        public String getCsvResult(String prefix, String... hosts)
        {
            return SysUtilImpl.exportCsv(prefix, hosts);
        }

        @Override
        public String getCsvResult(Map<String, String> filenameMap)
        {
            return SysUtilImpl.exportCsv(filenameMap);
        }

        @Override
        public boolean supportArtifact()
        {
            return true;
        }
    },
    /**
     * This and the following import, TPM, edit, load and update constants only turn off the CSV
     * button; they keep the default download link, no artifact support and getCsvResult results of
     * null, and each prefix equals its command name.
     */
    ImportBIOSCfg("ImportBIOSCfg")
    {
        @Override
        public Boolean hasCsvButton()
        {
            return false;
        }
    },
    ImportBMCCfg("ImportBMCCfg")
    {
        @Override
        public Boolean hasCsvButton()
        {
            return false;
        }
    },
    ImportRAIDCfg("ImportRAIDCfg")
    {
        @Override
        public Boolean hasCsvButton()
        {
            return false;
        }
    },
    ImportDMIInfo("ImportDMIInfo")
    {
        @Override
        public Boolean hasCsvButton()
        {
            return false;
        }
    },
    EnableTPMProvision("EnableTPMProvision")
    {
        @Override
        public Boolean hasCsvButton()
        {
            return false;
        }
    },
    EnableTPMProvisionwithoutidandpassword("EnableTPMProvisionwithoutidandpassword")
    {
        @Override
        public Boolean hasCsvButton()
        {
            return false;
        }
    },
    ClearTPMProvision("ClearTPMProvision")
    {
        @Override
        public Boolean hasCsvButton()
        {
            return false;
        }
    },
    EditDMIInfo("EditDMIInfo")
    {
        @Override
        public Boolean hasCsvButton()
        {
            return false;
        }
    },
    LoadFactoryBIOSCfg("LoadFactoryBIOSCfg")
    {
        @Override
        public Boolean hasCsvButton()
        {
            return false;
        }
    },
	UpdateBIOS("UpdateBIOS")
	{
		public Boolean hasCsvButton()
		{
			return false;
		}
	},
	UpdateBMC("UpdateBMC")
	{
		public Boolean hasCsvButton()
		{
			return false;
		}
	},
	/**
	 * Resolved by the command name ExportRAIDControllerInfo but stores the shorter prefix
	 * RAIDControllerInfo, so getValue and getValueByPrefix take different strings for it.
	 */
	ExportRAIDControllerInfo("RAIDControllerInfo")
	{
		@Override
        public String getCsvResult(String prefix, String... hosts)
        {
            return RaidinfoImpl.exportCsv(prefix, hosts);
        }

        @Override
        public String getCsvResult(Map<String, String> filenameMap)
        {
            return RaidinfoImpl.exportCsv(filenameMap);
        }

        @Override
        public boolean supportArtifact()
        {
            return true;
        }
	},
    ExportRAIDCfg("RaidCfg")
    {
        @Override
        public String getCsvResult(String prefix, String... hosts)
        {
            return RaidCfgImpl.exportCsv(prefix, hosts);
        }

        @Override
        public String getCsvResult(Map<String, String> filenameMap)
        {
            return RaidCfgImpl.exportCsv(filenameMap);
        }

        @Override
        public boolean supportArtifact()
        {
            return true;
        }
    }
    ;
    /**
     * File name prefix for this constant; assigned only in the constructor and read directly by
     * getValueByPrefix.
     */
    private String prefix;

    ExportFileEnum(String aPrefix)
    {
        this.prefix = aPrefix;
    }

    /**
     * Used as the leading part of per-host result files, <prefix>_<host>.txt, and of CSV download
     * names.
     */
    public String getPrefix()
    {
        return prefix;
    }

    /**
     * Default for constants without an exporter; overriding constants pass prefix, a directory
     * path plus file prefix such as <task dir>/DmiInfo, and the host names to their exporter.
     */
    public String getCsvResult(String prefix, String... hosts)
    {
        return null;
    }

    /**
     * Map-based variant; the default returns null, and export constants hand the map unchanged to
     * the same exporter class as the other overload.
     */
    public String getCsvResult(Map<String, String> filenameMap)
    {
        return null;
    }

    /**
     * Never overridden, so every constant reports a download link and SUMFilePathProvider acts on
     * any command that getValue resolves.
     */
    public Boolean hasDownloadLink()
    {
        return true;
    }

    /**
     * True unless a constant overrides it; false for the event log and for all import, TPM, edit,
     * load and update constants, which then get no CSV file name.
     */
    public Boolean hasCsvButton()
    {
        return true;
    }

    /**
     * False by default; overridden to true by each export constant, including the event log export
     * that has no CSV exporter.
     */
    public boolean supportArtifact()
    {
        return false;
    }

    /**
     * Resolves the space-stripped command name to a constant, for example ExportBMCSEL to
     * ExportEventLog; the name must not be null, since equals is called on it, and an unknown or
     * differently cased name yields null.
     */
    public static ExportFileEnum getValue(String aCmdName)
    {
        if (aCmdName.equals("ExportDMIInfo"))
            return ExportFileEnum.ExportDMIInfo;
        if (aCmdName.equals("ExportBIOSCfg"))
            return ExportFileEnum.ExportBIOSCfg;
        if (aCmdName.equals("ExportFactoryBIOSCfg"))
            return ExportFileEnum.ExportFactoryBIOSCfg;
        if (aCmdName.equals("ExportBMCCfg"))
            return ExportFileEnum.ExportBMCCfg;
        if (aCmdName.equals("ExportCMMCfg"))
            return ExportFileEnum.ExportCmmCfg;
        if (aCmdName.equals("ExportAssetInfo"))
            return ExportFileEnum.ExportAssetInfo;
        if (aCmdName.equals("ExportBMCSEL"))
            return ExportFileEnum.ExportEventLog;
        if (aCmdName.equals("ExportSystemUtilization"))
            return ExportFileEnum.ExportSystemUtilization;
        if (aCmdName.equals("ImportBIOSCfg"))
            return ExportFileEnum.ImportBIOSCfg;
        if (aCmdName.equals("ImportBMCCfg"))
            return ExportFileEnum.ImportBMCCfg;
        if (aCmdName.equals("ImportDMIInfo"))
            return ExportFileEnum.ImportDMIInfo;
        if (aCmdName.equals("EnableTPMProvision"))
            return ExportFileEnum.EnableTPMProvision;
        if (aCmdName.equals("EnableTPMProvisionwithoutidandpassword"))
            return ExportFileEnum.EnableTPMProvisionwithoutidandpassword;
        if (aCmdName.equals("ClearTPMProvision"))
            return ExportFileEnum.ClearTPMProvision;
        if (aCmdName.equals("EditDMIInfo"))
            return ExportFileEnum.EditDMIInfo;
        if (aCmdName.equals("LoadFactoryBIOSCfg"))
            return ExportFileEnum.LoadFactoryBIOSCfg;
        if (aCmdName.equals("UpdateBIOS"))
            return ExportFileEnum.UpdateBIOS;
        if (aCmdName.equals("UpdateBMC"))
            return ExportFileEnum.UpdateBMC;
        if (aCmdName.equals("ExportRAIDControllerInfo"))
            return ExportFileEnum.ExportRAIDControllerInfo;
        if (aCmdName.equals("ExportRAIDCfg"))
            return ExportFileEnum.ExportRAIDCfg;
        if (aCmdName.equals("ImportRAIDCfg"))
            return ExportFileEnum.ImportRAIDCfg;
        // No match; callers must check for null before using the result.
        return null;
    }

    /**
     * Same lookup keyed by prefix instead of command name, e.g. BmcSel gives ExportEventLog; all
     * prefixes are distinct, so the order of checks does not change the result, and a null
     * argument throws NullPointerException.
     */
    public static ExportFileEnum getValueByPrefix(String aCmdPrefix)
    {
        if (aCmdPrefix.equals(ExportDMIInfo.prefix))
            return ExportFileEnum.ExportDMIInfo;
        if (aCmdPrefix.equals(ExportBIOSCfg.prefix))
            return ExportFileEnum.ExportBIOSCfg;
        if (aCmdPrefix.equals(ExportFactoryBIOSCfg.prefix))
            return ExportFileEnum.ExportFactoryBIOSCfg;
        if (aCmdPrefix.equals(ExportBMCCfg.prefix))
            return ExportFileEnum.ExportBMCCfg;
        if (aCmdPrefix.equals(ExportCmmCfg.prefix))
            return ExportFileEnum.ExportCmmCfg;
        if (aCmdPrefix.equals(ExportAssetInfo.prefix))
            return ExportFileEnum.ExportAssetInfo;
        if (aCmdPrefix.equals(ExportEventLog.prefix))
            return ExportFileEnum.ExportEventLog;
        if (aCmdPrefix.equals(ExportSystemUtilization.prefix))
            return ExportFileEnum.ExportSystemUtilization;
        if (aCmdPrefix.equals(ImportBIOSCfg.prefix))
            return ExportFileEnum.ImportBIOSCfg;
        if (aCmdPrefix.equals(ImportBMCCfg.prefix))
            return ExportFileEnum.ImportBMCCfg;
        if (aCmdPrefix.equals(ImportDMIInfo.prefix))
            return ExportFileEnum.ImportDMIInfo;
        if (aCmdPrefix.equals(EnableTPMProvision.prefix))
            return ExportFileEnum.EnableTPMProvision;
        if (aCmdPrefix.equals(EnableTPMProvisionwithoutidandpassword.prefix))
            return ExportFileEnum.EnableTPMProvisionwithoutidandpassword;
        if (aCmdPrefix.equals(ClearTPMProvision.prefix))
            return ExportFileEnum.ClearTPMProvision;
        if (aCmdPrefix.equals(EditDMIInfo.prefix))
            return ExportFileEnum.EditDMIInfo;
        if (aCmdPrefix.equals(LoadFactoryBIOSCfg.prefix))
            return ExportFileEnum.LoadFactoryBIOSCfg;
        if (aCmdPrefix.equals(UpdateBIOS.prefix))
            return ExportFileEnum.UpdateBIOS;
        if (aCmdPrefix.equals(UpdateBMC.prefix))
            return ExportFileEnum.UpdateBMC;
        if (aCmdPrefix.equals(ExportRAIDControllerInfo.prefix))
        	return ExportFileEnum.ExportRAIDControllerInfo;
        if (aCmdPrefix.equals(ExportRAIDCfg.prefix))
            return ExportFileEnum.ExportRAIDCfg;
        if (aCmdPrefix.equals(ImportRAIDCfg.prefix))
            return ExportFileEnum.ImportRAIDCfg;
        return null;
    }
	
}
