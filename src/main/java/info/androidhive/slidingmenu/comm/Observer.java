package info.androidhive.slidingmenu.comm;

/** Observer é um 'Cara' que é notificado de todas alterações na modelo. Pode haver mais de um Observer executando suas funções de acordo
 * coma vontade dele
 */
public interface Observer {
    /** Este método será chamado para cada nova grandeza capturada da serial quando os dados não forem checksun
     * @param newData: - Dados da grandeza
     */
   void update(String newData);

    /** Este método será chamado para cada pacote quando os dados forem checksun
     * @param newData: - Dados da grandeza
     */

    void updateCheck(byte[] newData);

    /**
     * In Bluetooth, called once the socket is connected and the reader thread has started.
     */
    void connectedCollback();

    /**
     * In Bluetooth, called when the user presses Back on the device list.
     */
    void connectedFault();
}
