package com.velvera.ssm.plugin.sum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SUMCommandFactory. Creates object based on class which implements {@link ISUMCommand}.
 * 
 *
 */
public class SUMCommandFactory
{
    /**
     * Instance of slf4j.Logger.
     */
    private static Logger logger = LoggerFactory.getLogger( SUMCommandFactory.class );

    /**
     * Create {@link ISUMCommand} instance.
     *
     * @param aCommandName
     *            The SUM command name. It should be the class name.
     *
     * @return The {@link ISUMCommand} instance, null if failure.
     * 
     */
    public static ISUMCommand createInstance( String aCommandName )
    {
        try
        {
            // Only classes in this package are found, e.g. "GetDmiInfo" loads
            // com.velvera.ssm.plugin.sum.GetDmiInfo.
            Class<?> cls =
                         Class.forName( SUMCommandFactory.class.getPackage().getName() + "."
                                 + aCommandName );
            // Needs a public no-argument constructor; a class that is not an ISUMCommand fails the
            // cast.
            return (ISUMCommand) cls.newInstance();
        }
        catch ( Exception e )
        {
            // Every failure, including a bad cast or constructor error, ends here and yields null.
            logger.debug( "Class Not Found, exception: {}", e.getMessage() );
        }
        return null;
    }
}
