/*
 * Fetches one user by ID into the caller's output. execute parses the ID through verifyInput,
 * loads the record from the DAO, rejects a missing record, then hands it to output.setUsersBean.
 * GetUserException subclasses propagate unchanged, and any other exception, such as one from the
 * DAO, is wrapped in GetUserException.
 */
package com.velvera.ssm.usecase.usermanagement.getuser.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserException;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserInput;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserInteractor;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserOutput;
import com.velvera.ssm.usecase.usermanagement.getuser.UserIdFormatException;
import com.velvera.ssm.usecase.usermanagement.getuser.UserNotFoundException;

public class GetUserInteractorImpl implements GetUserInteractor {

    private final IUsersDao userDao;
    
    public GetUserInteractorImpl(IUsersDao userDao) {
        this.userDao = userDao;
    }
    
    @Override
    public void execute(GetUserInput input, GetUserOutput output)
            throws GetUserException {
        try {
            Integer userId = verifyInput(input);
            UsersBean userBean = userDao.getUserByID(userId);
            if (userBean == null) {
                throw new UserNotFoundException();
            }
            
            output.setUsersBean(userBean);
        } catch (GetUserException ex) {
            // Caught separately so the specific subclasses are not rewrapped by the catch-all
            // below.
            throw ex;
        } catch (Exception ex) {
            throw new GetUserException(ex);
        }
    }

    /**
     * Accepts only strings that Ints.tryParse reads as an int: "17" gives 17, while "abc", "" or
     * "9999999999", which is past int range, yields null and a format error.
     */
    public Integer verifyInput(
            GetUserInput input) throws UserIdFormatException {
        String userId = input.getUserId();
        if (userId == null) {
            throw new UserIdFormatException();
        }
        
        Integer id = Ints.tryParse(userId);
        if (id == null) {
            throw new UserIdFormatException();
        }
        
        return id;
    }
}
