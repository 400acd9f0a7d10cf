/*
 * Builds the command menu shown next to the customer grid and runs each command inside the
 * layout's shared dialog, mDialog. Every command reads the current selection from the master pane,
 * which it casts to CustomerManagementPanel, so this panel only works in a layout whose master is
 * that grid. Add and edit open a SaveOrUpdateCustomerPanel form, and delete runs the delete use
 * case for the selected customers through a SeqExecResultPanel. Assign first shows a contact
 * picker whose submit swaps the dialog content for a SeqExecResultPanel that assigns the picked
 * contacts to the selected customers.
 */
package com.velvera.ssm.callhome.web.customer;

import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerOutput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerOutput;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.FindPanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Customer Management Command panel.
 */
public class CustomerManagementCmdPanel extends AbstractCmdPanel {
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(CustomerManagementCmdPanel.class);

    @SpringBean(name = "customerDao")
    private ICustomerDao mCustomerDao;

    @SpringBean(name = "contactDao")
    private IContactDao mContactDao;

    @SpringBean
    private GetCustomerInteractor getCustomerInteractor;


    @SpringBean
    private DeleteCustomerInteractor deleteCustomerInteractor;

    /**
     * Created in a field initializer, before the constructor body runs. The Serializable
     * intersection cast lets the lambda be stored with the panel, and the lambda calls addCustomer
     * on this instance when the menu item fires.
     */
    private CmdMenu mAddCustomer = CmdMenu.newAjax("CustomerManagementCmdPanel.customer.add", (CmdMenu.IExecuterConsumer & Serializable) target -> addCustomer(target));

    private CmdMenu mEditCustomer;

    private CmdMenu mDeleteCustomer;

    private CmdMenu mAssignContact;

    /**
     * Construct the command panel.
     * 
     * @param aId
     *            Component ID.
     * @param aLayout
     *            Layout page where the component belongs to.
     */
    public CustomerManagementCmdPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);

        // All four icons are package resources located relative to AdminTreePanel.
        mAddCustomer.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/addIcon.gif"));

        mEditCustomer = CmdMenu.newAjax("CustomerManagementCmdPanel.customer.edit", (CmdMenu.IExecuterConsumer & Serializable) target -> editCustomer(target));
        mEditCustomer.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/editIcon.gif"));

        mDeleteCustomer = CmdMenu.newAjax("CustomerManagementCmdPanel.customer.delete", (CmdMenu.IExecuterConsumer & Serializable) target -> deleteCustomer(target));
        mDeleteCustomer.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/deleteIcon.gif"));

        mAssignContact = CmdMenu.newAjax("CustomerManagementCmdPanel.assign.contact", (CmdMenu.IExecuterConsumer & Serializable) target -> assignContact(target));
        mAssignContact.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/assignIcon.gif"));
    }

    /**
     * The function of adding customer.
     * 
     * @param aTarget
     *            AjaxRequestTarget
     */
    private void addCustomer(AjaxRequestTarget aTarget) {
        // A new form is built on every click, using the dialog's content id so it takes the place
        // of whatever the dialog showed before; the form also receives mDialog.
        AbstractSSMPanel panel = new SaveOrUpdateCustomerPanel(mDialog.getContentId(), mLayout, mDialog);
        panel.setOutputMarkupId(true);

        mDialog.setWidth(550);

        mDialog.setAutoHeight(true);

        mDialog.setTitle(getString("CustomerManagementCmdPanel.customer.add", null, "Add Customer"));

        mDialog.setContent(panel, aTarget);
        // Escape and the close button are turned off, so the dialog is not dismissed outside the
        // form's own controls.
        mDialog.setCloseOnEscape(false);
        mDialog.setShowCloseButton(false);
        mDialog.open(aTarget);
    }

    /**
     * The function of editing an existing customer.
     * 
     * @param aTarget
     *            AjaxRequestTarget
     */
    private void editCustomer(AjaxRequestTarget aTarget) {

        try {

            // Takes the first key of the selection map; getCommands offers edit only when the map
            // holds exactly one entry, so this is the one selected customer's id. With an empty
            // map, next() would throw NoSuchElementException.
            Integer customerOid = ((CustomerManagementPanel) mLayout.getMasterPanel()).getSelectedMap().keySet().iterator().next();

            GetCustomerInput input = new GetCustomerInput();
            // The use case takes the id as text, so an id of 42 is passed as "42".
            input.setCustomerId(String.valueOf(customerOid));
            GetCustomerOutput getCustomerOutput = new GetCustomerOutput();

            try {
                this.getCustomerInteractor.execute(input, getCustomerOutput);
            } catch (GetCustomerException e) {
                // Wrapped unchecked, so it is not caught by the DAOCheckException handler below
                // and leaves this method.
                throw new UnhandledException(e);
            }

            CustomerBean customerBean = getCustomerOutput.getCustomer();
            
            // Unlike add, the edit form is given the bean just loaded by the use case.
            AbstractSSMPanel panel = new SaveOrUpdateCustomerPanel(mDialog.getContentId(), mLayout, customerBean, mDialog);
            panel.setOutputMarkupId(true);

            mDialog.setWidth(550);

            mDialog.setAutoHeight(true);

            mDialog.setTitle(getString("CustomerManagementCmdPanel.customer.edit", null, "Edit Customer"));
            mDialog.setContent(panel, aTarget);
            mDialog.setCloseOnEscape(false);
            mDialog.setShowCloseButton(false);
            mDialog.open(aTarget);
        } catch (DAOCheckException ex) {
            // A DAOCheckException raised in the block above is reported through the layout instead
            // of opening the dialog.
            mLayout.openDumpMessage(ex.getMessage(), aTarget, true);
        }
    }

    /**
     * Copies the selected beans into a new list when the command runs and hands it to a
     * SeqExecResultPanel whose processObj deletes one bean. The list is fixed at this point, so
     * selection changes made later do not change which customers are processed.
     */
    private void deleteCustomer(AjaxRequestTarget aTarget) {
        // Delete every selected customer one after another

        List<CustomerBean> selectCustomers =
                ((CustomerManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().collect((Collectors.toList()));

        // The result panel lists customers by their company property.
        SeqExecResultPanel<CustomerBean> resultPanel = new SeqExecResultPanel<CustomerBean>(mDialog.getContentId(), mLayout, mDialog, selectCustomers,
                Arrays.asList("company")) {

            private static final long serialVersionUID = 1L;

            @Override
            protected String processObj(CustomerBean bean) {
                logger.debug("Delete {}", bean);

                DeleteCustomerInput input = new DeleteCustomerInput();
                input.setCustomerId(String.valueOf(bean.getCustomerId()));
                
                try {
                    // NO_OUTPUT is passed because the delete result carries nothing this panel
                    // reads.
                    deleteCustomerInteractor.execute(input, DeleteCustomerOutput.NO_OUTPUT);
                } catch (DeleteCustomerException e) {
                    // The checked failure is rethrown unchecked with the root cause's message
                    // attached, so it leaves processObj for this bean.
                    throw new UnhandledException(e, Errors.getRootMessage(e));
                }
                
                return "Deleting the customer '" + bean.getCompany() + "' was successful.";
            }
        };


        // mDialog is shared by every command and no setting is reset between them. Options not set
        // here, such as the close button hidden by add or edit, keep their last value.
        mDialog.setWidth(550);
        mDialog.setAutoHeight(true);
        mDialog.setTitle(getString("CustomerManagementCmdPanel.customer.delete", null, "Delete Customer"));
        mDialog.setContent(resultPanel, aTarget);

        mDialog.setCloseOnEscape(false);
        mDialog.setDialogClass("");
        mDialog.open(aTarget);

    }

    /**
     * Assign one or more Contacts to one or more Customers.
     *
     */
    private void assignContact(AjaxRequestTarget aTarget) {
        // The picker lists contacts in three columns with checkbox selection, so several contacts
        // can be chosen at once.
        FindPanel<ContactBean> findPanel = new FindPanel<ContactBean>(mDialog.getContentId(), Arrays.asList("contactName", "emailAddress", "pagerAddress"),
                mLayout, mDialog, FindPanel.SelectType.CHECKBOX, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected List<ContactBean> fetchQueryList(String aQueryString) {
                // The query string is ignored; the picker always shows every contact the DAO
                // returns.
                return mContactDao.getContacts();
            }

            @Override
            protected void submitChecked(AjaxRequestTarget aTarget, List<ContactBean> aSelectedList) {
                // With no contact checked the user gets a browser alert and the picker stays open.
                // The localized message is placed inside a single-quoted JavaScript string, so it
                // must not contain a single quote.
                if (aSelectedList == null || aSelectedList.isEmpty()) {
                    String message = getString("CustomerManagementCmdPanel.assign.contact.prompt", null, "One of the contacts should be selected.");
                    aTarget.appendJavaScript("alert('" + message + "')");
                    return;
                }
                // The picker is destroyed before the same dialog is reused for the result panel.
                // The qualified this reaches the command panel's dialog from inside the anonymous
                // FindPanel.
                CustomerManagementCmdPanel.this.mDialog.destroy(aTarget);

                // The customer selection is read at submit time, not when the picker was opened.
                List<CustomerBean> selectCustomers =
                        ((CustomerManagementPanel) mLayout.getMasterPanel()).getSelectedMap().values().stream().collect((Collectors.toList()));

                SeqExecResultPanel<CustomerBean> resultPanel =
                        new SeqExecResultPanel<CustomerBean>(CustomerManagementCmdPanel.this.mDialog.getContentId(), mLayout,
                                CustomerManagementCmdPanel.this.mDialog, selectCustomers, Arrays.asList("company")) {
                            private static final long serialVersionUID = 1L;

                            @Override
                            protected String processObj(CustomerBean bean) {
                                logger.debug("Assign customer '{}'", bean.getCompany());
                                // Each selected customer gets the same list of picked contacts; an
                                // exception from the DAO is not caught here.
                                mCustomerDao.assignContacts(bean.getCustomerId(), aSelectedList);
                                return "Assigning contacts to customer '" + bean.getCompany() + "' was successful.";
                            }
                        };

                CustomerManagementCmdPanel.this.mDialog.setWidth(550);
                CustomerManagementCmdPanel.this.mDialog.setAutoHeight(true);
                CustomerManagementCmdPanel.this.mDialog.setTitle(getString("CustomerManagementCmdPanel.assign.contact", null, "Assign Contacts"));
                CustomerManagementCmdPanel.this.mDialog.setContent(resultPanel, aTarget);

                CustomerManagementCmdPanel.this.mDialog.setCloseOnEscape(false);
                CustomerManagementCmdPanel.this.mDialog.setDialogClass("");
                CustomerManagementCmdPanel.this.mDialog.open(aTarget);
            }
        };

        findPanel.setFirstQuery(false);
        mDialog.setWidth(600);
        mDialog.setAutoHeight(true);
        mDialog.setContent(findPanel);
        mDialog.setTitle(getLocalizer().getString("CustomerManagementCmdPanel.assign.contact", null, "Assign Contacts"));
        mDialog.open(aTarget);
    }

    @Override
    public List<CmdMenu> getCommands() {
        List<CmdMenu> l = new ArrayList<>();

        // The menu is rebuilt from the current selection count on every call: 0 selected gives
        // [add], 1 gives [add, edit, delete, assign], and 3 give [add, delete, assign].
        int selectedSize = ((CustomerManagementPanel) mLayout.getMasterPanel()).getSelectedMap().size();


        l.add(mAddCustomer);
        if (selectedSize > 0) {
            if (selectedSize == 1) {
                l.add(mEditCustomer);
            }

            l.add(mDeleteCustomer);
            l.add(mAssignContact);
        }
        return l;
    }
}
