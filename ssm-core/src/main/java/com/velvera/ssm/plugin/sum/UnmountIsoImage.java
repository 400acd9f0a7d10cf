package com.velvera.ssm.plugin.sum;

/**
 * The SUM command to unmount ISO images.
 * <pre>
 * <strong>Sum command:</strong>
 * <li>sum -i -u -p -c UnmountIsoImage
 */
public class UnmountIsoImage extends AbstractSUMCommand
{

}
