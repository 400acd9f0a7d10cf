package com.velvera.ssm.web.ldap;

import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfigDao;
import com.velvera.ssm.web.ldap.dao.LDAPConfigException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command panel for LDAP configurations.
 */
public abstract class AbstractLDAPCmdPanel extends AbstractCmdPanel
{
    private static final long serialVersionUID = 2949054804376591553L;

    /** logger to log error information */
    private static Logger logger = LoggerFactory.getLogger( AbstractLDAPCmdPanel.class );

    /**
     * Command {@code Add}.
     */
    private CmdMenu mAdd =
            CmdMenu.newAjax( "admin.ldap.CmdPanel.add", this::addConfig );

    /**
     * Command {@code Edit}.
     */
    private CmdMenu mEdit;
    /**
     * Command {@code Delete}.
     */
    private CmdMenu mDelete;
    /**
     * Command {@code Enable Authentication}.
     */
    private CmdMenu mEnable;
    /**
     * Command {@code Disable Authentication}.
     */
    private CmdMenu mDisable;
    /**
     * Command {@code Move Up}.
     */
    private CmdMenu mMoveUp;
    /**
     * Command {@code Move Down}.
     */
    private CmdMenu mMoveDown;

    /**
     * Return relative dao
     */
    protected abstract ILDAPConfigDao getDao();

    /**
     * Create edit panel
     */
    protected abstract AbstractSSMPanel createEditPanel( ILDAPConfig aCfg );

    /**
     * Instantiates {@link AbstractLDAPCmdPanel}.
     * 
     * @param aId
     * @param aLayout layout to hold the dialog
     */
    public AbstractLDAPCmdPanel( String aId, ILayoutPage aLayout )
    {
        super( aId, aLayout );

        // set add command icon
        mAdd.setIcon( new PackageResourceReference( AdminTreePanel.class, "res/addIcon.gif" ) );
        // Initialize edit command.
        mEdit =
            CmdMenu.newAjax( "admin.ldap.CmdPanel.edit", this::editConfig );
        mEdit.setIcon( new PackageResourceReference( AdminTreePanel.class, "res/editIcon.gif" ) );

        // Initialize delete command.
        mDelete =
            CmdMenu.newAjax( "admin.ldap.CmdPanel.delete", this::deleteConfig );
        mDelete.setIcon( new PackageResourceReference( AdminTreePanel.class, "res/deleteIcon.gif" ) );

        // Initialize Enable Authentication command.
        mEnable =
            CmdMenu.newAjax( "admin.ldap.CmdPanel.enableAuth", this::enableConfig );
        mEnable.setIcon( new PackageResourceReference( AdminTreePanel.class, "res/enable.png" ) );

        // Initialize Disable Authentication command.
        mDisable =
            CmdMenu.newAjax( "admin.ldap.CmdPanel.disableAuth", this::disableConfig );
        mDisable.setIcon( new PackageResourceReference( AdminTreePanel.class, "res/disable.png" ) );

        // Initialize Move Up command.
        mMoveUp =
            CmdMenu.newAjax( "admin.ldap.CmdPanel.up", this::moveUp );
        mMoveUp.setIcon( new PackageResourceReference( AdminTreePanel.class, "res/up.png" ) );

        // Initialize Move Down command.
        mMoveDown =
            CmdMenu.newAjax( "admin.ldap.CmdPanel.down", this::moveDown );
        mMoveDown.setIcon( new PackageResourceReference( AdminTreePanel.class, "res/down.png" ) );
    }

    /**
     * Add configuration
     * 
     * @param aTarget
     */
    private void addConfig( AjaxRequestTarget aTarget )
    {
        // create edit panel
        AbstractSSMPanel panel = createEditPanel( null );

        // set ID markup, it is necessary for updating panel
        panel.setOutputMarkupId( true );

        // set dialog size and content;
        mDialog.setWidth( 600 );
        // Height follows the content but is capped at 650 pixels.
        mDialog.setAutoHeight( true );
        mDialog.setMaxHeight( 650 );
        // The third argument is the fallback text used when the resource key is missing.
        mDialog.setTitle( getString( "admin.ldap.CmdPanel.add", null, "Add Configuration" ) );
        mDialog.setContent( panel, aTarget );
        mDialog.setCloseOnEscape( false );
        mDialog.setShowCloseButton( false );
        mDialog.open( aTarget );
    }

    /**
     * Edit configuration
     * 
     * @param aTarget
     */
    private void editConfig( AjaxRequestTarget aTarget )
    {
        // check if current data is synchronized with db
        if( checkDataNotSynchronized() )
        {
            // dump message
            mLayout.openDumpMessage( getString( "admin.ldap.CmdPanel.msg.save.err" ), aTarget, true );
            // The stale-data check comes first, so no command runs against indexes that may no
            // longer match the DB.
            return;
        }

        // get selected elements
        Set<Integer> ldapIndexs = ( (AbstractListPanel) mLayout.getMasterPanel() ).getSelectedLdap();

        // Edit acts on exactly one selected record. With none or several selected it does nothing
        // and shows no message.
        if( ldapIndexs.size() == 1 )
        {
            // get the select index
            int index = ldapIndexs.stream().findFirst().get();
            // The selected index is used as the DAO key. This is only sound because the
            // synchronization check above has just confirmed that the cached indexes still match
            // the DB.
            ILDAPConfig config = getDao().get( index );

            // create edit panel with config
            AbstractSSMPanel panel = createEditPanel( config );

            // set ID markup, it is necessary for updating panel
            panel.setOutputMarkupId( true );

            // set dialog size and content;
            mDialog.setWidth( 600 );
            mDialog.setAutoHeight( true );
            mDialog.setMaxHeight( 650 );
            mDialog.setTitle( getString( "admin.ldap.CmdPanel.edit", null, "Edit Configuration" ) );
            mDialog.setContent( panel, aTarget );
            mDialog.setCloseOnEscape( false );
            mDialog.setShowCloseButton( false );
            mDialog.open( aTarget );
        }
    }

    /**
     * Delete configuration
     * 
     * @param aTarget
     */
    private void deleteConfig( AjaxRequestTarget aTarget )
    {
        // check if current data is synchronized with db
        if( checkDataNotSynchronized() )
        {
            // dump message
            mLayout.openDumpMessage( getString( "admin.ldap.CmdPanel.msg.del.err" ), aTarget, true );
            // Delete uses its own message key; the other index-based commands share the save error
            // text.
            return;
        }

        // get selected elements
        List<ILDAPConfig> ldapIndexs = ( (AbstractListPanel) mLayout.getMasterPanel() ).getSelectedLdapConfig();

        // Each selected config goes through processObj. A returned string is that item's success
        // text, and a thrown LDAPConfigException carries the failure text shown for that item.
        SeqExecResultPanel<ILDAPConfig> panel = new SeqExecResultPanel<ILDAPConfig>( mDialog.getContentId(), mLayout,
                mDialog, ldapIndexs, Arrays.asList( "name" ), "index" )
        {
            // The anonymous panel is serialized together with the page, like the enclosing panel.
            private static final long serialVersionUID = 1L;

            @Override
            protected String processObj( ILDAPConfig obj )
            {
                try
                {
                    // delete by index
                    getDao().delete( obj.getIndex() );
                    return "Server \"" + obj.getName() + "\" was successfully deleted.";
                }
                catch( Exception e )
                {
                    logger.error( "Delete Server Failed.", e );
                    // The original exception is logged but not chained. The user only gets the
                    // generic "might have been changed" text.
                    throw new LDAPConfigException(
                            "Cannot delete server \"" + obj.getName() + "\". \n" + "The server might "
                                    + "have been changed. Please try again." );
                }
            }

            @Override
            public void onClose( AjaxRequestTarget aTarget )
            {
                // arrange index
                getDao().arrangeIndex();

                // The provider is reset after the renumbering so that the list reloads the
                // compacted indexes. super.onClose runs last, once the DAO state is final.
                getDao().resetProvider();

                super.onClose( aTarget );
            }
        };

        // set dialog size and content;
        mDialog.setWidth( 500 );
        mDialog.setAutoHeight( true );
        // The dialog has automatic height only. Unlike the add and edit dialogs, no maximum height
        // is set.
        mDialog.setTitle( getString( "admin.ldap.CmdPanel.delete", null, "Delete Server" ) );
        mDialog.setContent( panel, aTarget );
        mDialog.setCloseOnEscape( false );
        mDialog.setShowCloseButton( false );
        mDialog.open( aTarget );
    }

    /**
     * Enable configuration
     * 
     * @param aTarget
     */
    private void enableConfig( AjaxRequestTarget aTarget )
    {
        // check if current data is synchronized with db
        if( checkDataNotSynchronized() )
        {
            // dump message
            mLayout.openDumpMessage( getString( "admin.ldap.CmdPanel.msg.save.err" ), aTarget, true );
            return;
        }

        // get selected elements
        List<ILDAPConfig> ldapIndexs = ( (AbstractListPanel) mLayout.getMasterPanel() ).getSelectedLdapConfig();
        SeqExecResultPanel<ILDAPConfig> panel = new SeqExecResultPanel<ILDAPConfig>( mDialog.getContentId(), mLayout,
                mDialog, ldapIndexs, Arrays.asList( "name" ), "index" )
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected String processObj( ILDAPConfig obj )
            {
                try
                {
                    // enable by index
                    getDao().enable( obj.getIndex() );
                    return "Server \"" + obj.getName() + "\" was successfully enabled.";
                }
                catch( Exception e )
                {
                    // Failure is logged with its cause, then rethrown as a user-facing message
                    // without the cause.
                    logger.error( "Enable Server Failed.", e );
                    throw new LDAPConfigException(
                            "Cannot enable server \"" + obj.getName() + "\". \n" + "The server might "
                                    + "have been changed. Please try again." );
                }
            }
        };

        // set dialog size and content;
        mDialog.setWidth( 500 );
        mDialog.setAutoHeight( true );
        mDialog.setTitle( getString( "admin.ldap.CmdPanel.enableAuth", null, "Enable Server" ) );
        mDialog.setContent( panel, aTarget );
        mDialog.setCloseOnEscape( false );
        mDialog.setShowCloseButton( false );
        mDialog.open( aTarget );
    }

    /**
     * Disable configuration
     * 
     * @param aTarget
     */
    private void disableConfig( AjaxRequestTarget aTarget )
    {
        // check if current data is synchronized with db
        if( checkDataNotSynchronized() )
        {
            // dump message
            mLayout.openDumpMessage( getString( "admin.ldap.CmdPanel.msg.save.err" ), aTarget, true );
            return;
        }

        // get selected elements
        List<ILDAPConfig> ldapIndexs = ( (AbstractListPanel) mLayout.getMasterPanel() ).getSelectedLdapConfig();
        SeqExecResultPanel<ILDAPConfig> panel = new SeqExecResultPanel<ILDAPConfig>( mDialog.getContentId(), mLayout,
                mDialog, ldapIndexs, Arrays.asList( "name" ), "index" )
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected String processObj( ILDAPConfig obj )
            {
                try
                {
                    // disable by index
                    getDao().disable( obj.getIndex() );
                    return "Server \"" + obj.getName() + "\" was successfully disabled.";
                }
                catch( Exception e )
                {
                    // Failure is logged with its cause, then rethrown as a user-facing message
                    // without the cause.
                    logger.error( "Disable Server Failed.", e );
                    throw new LDAPConfigException(
                            "Cannot disable server \"" + obj.getName() + "\". \n" + "The server might "
                                    + "have been changed. Please try again." );
                }
            }
        };

        // set dialog size and content;
        mDialog.setWidth( 500 );
        mDialog.setAutoHeight( true );
        mDialog.setTitle( getString( "admin.ldap.CmdPanel.disableAuth", null, "Disable Server" ) );
        // The dialog content is set before the dialog is opened, so the panel is in place when it
        // is shown.
        mDialog.setContent( panel, aTarget );
        mDialog.setCloseOnEscape( false );
        mDialog.setShowCloseButton( false );
        mDialog.open( aTarget );
    }

    /**
     * Move the current selection Up.
     * 
     * @param aTarget
     */
    private void moveUp( AjaxRequestTarget aTarget )
    {
        // check if current data is synchronized with db
        if( checkDataNotSynchronized() )
        {
            // dump message
            mLayout.openDumpMessage( getString( "admin.ldap.CmdPanel.msg.save.err" ), aTarget, true );
            return;
        }

        // get selected elements
        Set<Integer> ldapIndexs = ( (AbstractListPanel) mLayout.getMasterPanel() ).getSelectedLdap();

        // Moving needs exactly one selected record. Any other selection size is ignored silently.
        if( ldapIndexs.size() == 1 )
        {
            // get the select index of the selected record
            try
            {
                // The set holds exactly one element here, so findFirst always yields it.
                int index = ldapIndexs.stream().findFirst().get();

                // move up the selected record
                getDao().moveUp( index );

                // The selection follows the moved record only while index is above 1. For example,
                // moving index 3 up selects index 2, while at index 1 the selection is left as is.
                if( index > 1 )
                {
                    // change select record to the moved up one
                    ( (AbstractListPanel) mLayout.getMasterPanel() ).setSelectSetIndex( index - 1 );
                }

                // The master panel is re-rendered so that the new order and the new selection both
                // reach the browser.
                aTarget.add( new Component[] { mLayout.getMasterPanel() } );

            }
            catch( LDAPConfigException e )
            {
                // Only LDAPConfigException is caught here. Its detail goes to the log, and the
                // user sees just the generic message.
                logger.error( e.getMessage(), e );
                String msg = getString( "admin.ldap.CmdPanel.msg.exception" );
                mLayout.openDumpMessage( msg, aTarget, true );
            }
        }
    }

    /**
     * Move the current selection Down.
     * 
     * @param aTarget
     */
    private void moveDown( AjaxRequestTarget aTarget )
    {
        // check if current data is synchronized with db
        if( checkDataNotSynchronized() )
        {
            // dump message
            mLayout.openDumpMessage( getString( "admin.ldap.CmdPanel.msg.save.err" ), aTarget, true );
            return;
        }

        // get selected elements
        Set<Integer> ldapIndexs = ( (AbstractListPanel) mLayout.getMasterPanel() ).getSelectedLdap();

        // Same single-selection rule as moveUp; other selection sizes do nothing.
        if( ldapIndexs.size() == 1 )
        {
            // get the select index of the selected record
            try
            {
                // The set holds exactly one element here, so findFirst always yields it.
                int index = ldapIndexs.stream().findFirst().get();

                // move down the selected record
                getDao().moveDown( index );

                // The length is read after moveDown, from the DB. With 5 configs, moving index 4
                // down selects index 5, while at index 5 the selection stays unchanged.
                if( index < getDao().list().length )
                {
                    // change select record to the moved down one
                    ( (AbstractListPanel) mLayout.getMasterPanel() ).setSelectSetIndex( index + 1 );
                }

                aTarget.add( new Component[] { mLayout.getMasterPanel() } );
            }
            catch( LDAPConfigException e )
            {
                logger.error( e.getMessage(), e );
                String msg = getString( "admin.ldap.CmdPanel.msg.exception" );
                mLayout.openDumpMessage( msg, aTarget, true );
            }
        }
    }

    /**
     * Add is always offered. Edit, Move Up and Move Down need exactly one selected record. Delete,
     * Enable and Disable accept one or more. List order is menu order.
     */
    @Override
    public List<CmdMenu> getCommands()
    {
        List<CmdMenu> list = new ArrayList<>();
        // The commands are derived from the current selection each time this is called, so the
        // menu reflects the selection at render time.
        Set<Integer> set = ( (AbstractListPanel) mLayout.getMasterPanel() ).getSelectedLdap();
        int size = set.size();

        // add menu
        list.add( mAdd );

        if( size == 1 )
        {
            list.add( mEdit );
        }

        if( size >= 1 )
        {
            list.add( mDelete );
            list.add( mEnable );
            list.add( mDisable );
        }

        if( size == 1 )
        {
            list.add( mMoveUp );
            list.add( mMoveDown );
        }

        return list;
    }

    /**
     * Check Old data is synchronized with data in DB.
     */
    protected boolean checkDataNotSynchronized()
    {
        // get the infos cache of current panel
        ILDAPConfig[] configsOld = ( (AbstractListPanel) mLayout.getMasterPanel() ).getAllConfigs();

        // get the infos in db
        ILDAPConfig[] configsNew =
                getDao().list();

        // Any difference in the number of records between the cached list and the DB list means
        // another session added or removed a record. In that case every index-based command is
        // refused.
        if( configsOld.length != configsNew.length )
        {
            // in case there are new or remove record by others
            return true;
        }

        // The comparison is positional and uses ILDAPConfig.equals. The same configs in a
        // different order also count as not synchronized, because commands address records by
        // index.
        for( int i = 0; i < configsOld.length; ++i )
        {
            // compare one by one
            if( !configsOld[i].equals( configsNew[i] ) )
            {
                // in case some infos are changed by others
                return true;
            }
        }

        // the data is synchronized
        return false;
    }
}
