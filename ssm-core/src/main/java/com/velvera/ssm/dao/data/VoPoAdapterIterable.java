/*
 * Presents a list of persistence objects as an iterable of value objects, converting each element
 * lazily when the iterator reaches it. Each next call creates a fresh value object through its
 * no-argument constructor and fills it from the current element with SSMBeanUtils.populate.
 * Repeated passes therefore yield new objects each time.
 */
package com.velvera.ssm.dao.data;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.exception.UnhandledException;

import java.util.Iterator;
import java.util.List;

public class VoPoAdapterIterable<VoClass, PoClass> implements Iterable<VoClass> {
    private List<PoClass> poList = null;
    private Class<VoClass> voClass = null;

    @Override
    public Iterator<VoClass> iterator() {
        // Each call wraps a new iterator over the same backing list, so several passes can run
        // independently.
        return new adapterIterator(poList.iterator());
    }

    public VoPoAdapterIterable(List<PoClass> poList, Class<VoClass> voClass) {
        this.poList = poList;
        this.voClass = voClass;
    }

    public class adapterIterator implements Iterator<VoClass> {
        private Iterator<PoClass> poIterator = null;

        public adapterIterator(Iterator<PoClass> poIterator) {
            this.poIterator = poIterator;
        }

        @Override
        public boolean hasNext() {
            return poIterator.hasNext();
        }

        @Override
        public VoClass next() {
            PoClass poBean = poIterator.next();
            VoClass voBean = null;
            try {
                // Needs an accessible no-argument constructor; reflection failures are rethrown
                // unchecked as UnhandledException.
                voBean = voClass.newInstance();
            }
            catch (InstantiationException e) {
                throw new UnhandledException(e);
            }
            catch (IllegalAccessException e) {
                throw new UnhandledException(e);
            }
            SSMBeanUtils.populate(poBean, voBean);

            return voBean;
        }

        @Override
        public void remove() {
            // Delegates to the list iterator, so the element is removed from the list given to the
            // constructor.
            poIterator.remove();
        }

    }
}
