package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Defines a wrapper of the SNMP processing based on the SNMP4J library. Could
 * cover the common operation, we need the enough fields in the PDU to store the
 * request information.
 */
public class SnmpRequest {
    private static Logger logger = LoggerFactory.getLogger(SnmpRequest.class);

    /**
     * Last binding read by hasResponse, checkWalkFinished or getValue. The walk loops read it
     * after those calls, so the call that sets it must come first.
     */
    private VariableBinding mVB = null;

    private Snmp mSnmp;
    /**
     * Converted to milliseconds in getTarget (15 gives 15000 ms). With one retry, a silent agent
     * costs about two timeouts per request.
     */
    private int mTimeoutSec = 15;
    private String mCommunity = "public";

    /**
     * Closes the transport and clears mSnmp, so the next get, next or walk call opens a new one.
     * If close throws, the error is only logged and mSnmp keeps its value.
     */
    public void closeSnmp() {
        try {
            if (mSnmp != null) {
                mSnmp.close();
                mSnmp = null;
            }
        } catch (IOException e) {
            logger.error("SNMP close fail:", e);
        }
    }

    /**
     * Built again for every send, so community and timeout changes take effect on the next
     * request.
     */
    private CommunityTarget getTarget(Address aTargetAddress) {

        // Set up the community to use, and the SNMP version to use
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(mCommunity));
        target.setAddress(aTargetAddress);
        target.setRetries(1);
        target.setTimeout(mTimeoutSec * 1000);
        target.setVersion(SnmpConstants.version1);
        return target;
    }

    /**
     * Only an address that parses as a TcpAddress gets TCP. An address without a transport prefix
     * parses as UDP.
     */
    private TransportMapping<?> getTransport(Address aTargetAddress) throws IOException {
        TransportMapping<?> transport = null;

        if (aTargetAddress instanceof TcpAddress) {
            transport = new DefaultTcpTransportMapping();
        } else {
            transport = new DefaultUdpTransportMapping();
        }
        return transport;
    }

    /**
     * Get one request data by given OID.
     * 
     * @param aIP the address for SNMP server
     * @param aOID The OID string of the request. For the SNMP table object
     *        request, it must use row Index 1 (as example, the valid OID:
     *        1.3.6.1.2.1.1.1.0, 1.3.6.1.2.1.2.2.1.2.1, the invalid OID:
     *        1.3.6.1.2.1.2.2.1.2.2)
     * @return PDU the response PDU, or null if no response was received
     * @throws IOException
     */
    public PDU getSnmp(String aIP, String aOID) throws IOException {
        Address targetAddress = GenericAddress.parse(aIP + "/161");

        // Create Transport Mapping
        if (mSnmp == null) {
            // The transport type comes from the first call's address and is reused until
            // closeSnmp, even for later calls with a different address.
            TransportMapping<?> transport = getTransport(targetAddress);
            // Must listen before sending, or responses are never received.
            transport.listen();
            // Create Snmp object for sending data to SNMP agent

            mSnmp = new Snmp(transport);
        }
        // Create the PDU object
        PDU pdu = new PDU();
        pdu.add(new VariableBinding(new OID(strToOid(aOID))));
        pdu.setType(PDU.GET);
        PDU respPDU = null;

        // Send the PDU
        ResponseEvent resp = mSnmp.send(pdu, getTarget(targetAddress));
        // A null response means the request timed out.
        respPDU = resp.getResponse();

        return respPDU;
    }

    /**
     * Do next item processing based on the SNMP agent information.
     * 
     * @param aIP the address for SNMP server
     * @param aOID the OID string of the request
     * @return PDU The next process item information of the SNMP agent, or null
     *         if no response was received
     * @throws IOException
     */

    public PDU nextSnmp(String aIP, String aOID) throws IOException {
        Address targetAddress = GenericAddress.parse(aIP + "/161");

        // Create Transport Mapping
        if (mSnmp == null) {
            TransportMapping<?> transport = getTransport(targetAddress);

            transport.listen();
            // Create Snmp object for sending data to SNMP agent
            mSnmp = new Snmp(transport);
        }

        // Create the PDU object
        PDU pdu = new PDU();
        pdu.add(new VariableBinding(new OID(strToOid(aOID))));
        pdu.setType(PDU.GETNEXT);
        PDU respPDU = null;

        // Send the PDU
        ResponseEvent resp = mSnmp.send(pdu, getTarget(targetAddress));
        respPDU = resp.getResponse();

        return respPDU;
    }

    /*
     * This method is to walk SNMP table.
     * 
     * @param aIP address of SNMP server @param aOID the root OID of the table
     * 
     * @return PDU The last response PDU of the SNMP agent
     * 
     * @throws IOException
     */
    public PDU walkSnmp(String aIP, String aOID) throws IOException {
        Address targetAddress = GenericAddress.parse(aIP + "/161");

        // Create Transport Mapping
        if (mSnmp == null) {
            TransportMapping<?> transport = getTransport(targetAddress);
            transport.listen();
            // Create Snmp object for sending data to SNMP agent
            mSnmp = new Snmp(transport);
        }

        // Create the PDU object
        PDU pdu = new PDU();

        // The start OID is the only binding, and later rounds overwrite it with pdu.set(0, ...).
        pdu.add(new VariableBinding(new OID(strToOid(aOID))));
        pdu.setType(PDU.GETBULK);
        pdu.setMaxRepetitions(5); // limit count to retrieve at a time
        PDU respPDU = null;

        boolean finished = false;
        OID previousOID = null;
        OID currentOID = null;
        while (!finished) {
            // Send the PDU
            ResponseEvent respEvt = mSnmp.send(pdu, getTarget(targetAddress));
            respPDU = respEvt.getResponse();

            if (respPDU != null) {
                // Continues only while every returned binding stays under the root and no
                // exception value came back.
                if (hasResponse(respPDU, new OID(aOID))) {
                    finished = false;
                } else {
                    finished = true;
                }
            } else {
                finished = true;
                System.out.println("No Response.");
            }

            if (!finished) {
                // mVB is the last binding hasResponse checked. When all passed, this is the last
                // OID in the response.
                currentOID = mVB.getOid();
                // Stops if the agent returns the same last OID twice, since the walk would not
                // advance.
                if (currentOID != null && previousOID != null) {
                    if (currentOID.toString().equals(previousOID.toString())) {
                        break;
                    }
                }
                previousOID = mVB.getOid();

                // Zero lets Snmp assign a fresh request ID for the next send.
                pdu.setRequestID(new Integer32(0));
                // The next request starts after the last OID received.
                pdu.set(0, mVB);
            }
        }
        return respPDU;
    }

    /**
     * Returns false for an empty response. Also returns false on the first binding that leaves the
     * root subtree, carries noSuchObject, noSuchInstance or endOfMibView, or is not greater than
     * the root. mVB is left on the binding where checking stopped.
     */
    private boolean hasResponse(PDU aRespPDU, OID aRootOID) {
        Vector vbs = aRespPDU.getVariableBindings();
        System.out.println("Response count is " + vbs.size());
        boolean hasResponse = false;
        if (vbs.size() != 0)
            hasResponse = true;
        for (int i = 0; i < vbs.size(); i++) {
            mVB = (VariableBinding) vbs.get(i);
            // A nonzero result means the binding's OID no longer starts with the root's arcs.
            if (aRootOID.leftMostCompare(aRootOID.size(), mVB.getOid()) != 0) {
                hasResponse = false;
                break;
            }
            if (Null.isExceptionSyntax(mVB.getVariable().getSyntax())) {
                hasResponse = false;
                break;
            }
            if (mVB.getOid().compareTo(aRootOID) <= 0) {
                hasResponse = false;
                break;
            }
            System.out.print("Oid = " + mVB.getOid());
            System.out.print("\tValue = " + mVB.toValueString());
            System.out.println();
        }
        System.out.println("=================================");
        return hasResponse;
    }

    private int[] strToOid(String aOID) {
        List<String> ps = StringUtil.splitCommand(aOID, '.', false);
        int[] oidArr = new int[ps.size()];
        int i = 0;
        for (String p : ps) {
            oidArr[i] = Integer.parseInt(p);
            i++;
        }
        return oidArr;
    }

    /**
     * A null PDU gives a pair of nulls. Otherwise only the first binding is read, and a PDU with
     * no bindings throws. This also sets mVB.
     */
    public Pair<String, String> getValue(PDU aRespPDU) {
        if (null == aRespPDU) {
            return new Pair<String, String>(null, null);
        }
        Vector vbs = aRespPDU.getVariableBindings();
        // in normal case, the result size is 1
        mVB = (VariableBinding) vbs.get(0);
        return new Pair<String, String>(mVB.getOid().toString(), mVB.toValueString());
    }

    public int getTimeoutSec() {
        return mTimeoutSec;
    }

    public void setTimeoutSec(int aTimeoutSec) {
        this.mTimeoutSec = aTimeoutSec;
    }

    public String getCommunity() {
        return mCommunity;
    }

    public void setCommunity(String aCommunity) {
        this.mCommunity = aCommunity;
    }

    public String getWalkRsult(String aIP, String aOIDStart, String aOIDStop) throws IOException {
        StringBuffer sb = new StringBuffer();
        OID stopOID = new OID(strToOid(aOIDStop));
        Address targetAddress = GenericAddress.parse(aIP + "/161");
        TransportMapping<?> transport;

        if (mSnmp == null) {
            transport = getTransport(targetAddress);
            mSnmp = new Snmp(transport);
            transport.listen();
        }

        // Create the PDU object
        PDU pdu = new PDU();

        pdu.add(new VariableBinding(new OID(strToOid(aOIDStart))));
        pdu.setType(PDU.GETBULK);
        pdu.setMaxRepetitions(5); // limit count to retrieve at a time
        PDU respPDU = null;

        boolean finished = false;
        while (!finished) {
            // Send the SNMP request
            ResponseEvent respEvt = mSnmp.getNext(pdu, getTarget(targetAddress));
            respPDU = respEvt.getResponse();
            VariableBinding v = null;

            // A timeout at any round returns null, and the text collected so far is dropped.
            if (respPDU == null) {
                finished = true;
                return null;
            } else {
                // True here means the walk continues. Unlike hasResponse, there is no subtree
                // check, so only the stop OID or an exception value ends the walk.
                if (checkWalkFinished(respPDU, new OID(aOIDStart))) {
                    v = respPDU.get(0); // get the first node in the return
                                        // value
                    if (stopOID.compareTo(v.getOid()) < 0)
                        break;
                    String r = "OID=" + v.getOid().toString() + ", Type=" + v.getVariable().getSyntaxString()
                            + ", Value=" + v.toValueString() + "\n";
                    sb.append(r);
                    finished = false;
                } else {
                    finished = true;
                }
            }
            if (!finished) {
                pdu.setRequestID(new Integer32(0));
                // mVB is the binding just appended, because checkWalkFinished leaves it on the
                // single returned binding.
                pdu.set(0, mVB);
            }
        }
        return sb.toString();
    }

    private boolean checkWalkFinished(PDU aRespPDU, OID aRootOID) {
        Vector vbs = aRespPDU.getVariableBindings();
        boolean finished = false;
        if (vbs.size() != 0)
            finished = true;
        for (int i = 0; i < vbs.size(); i++) {
            mVB = (VariableBinding) vbs.get(i);
            if (Null.isExceptionSyntax(mVB.getVariable().getSyntax())) {
                finished = false;
                break;
            }
            if (mVB.getOid().compareTo(aRootOID) <= 0) {
                finished = false;
                break;
            }
        }
        return finished;
    }
}
