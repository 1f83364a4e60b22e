/*
 * Checked exception that the DAOs throw when a required argument is null.
 */
package zenridor.dao;

public class DaoException extends Exception {

}
