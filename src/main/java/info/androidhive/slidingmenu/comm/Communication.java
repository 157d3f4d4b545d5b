package info.androidhive.slidingmenu.comm;

/**
 * Transport chosen by CommunicationFactory; callers see only this interface.
 */
public interface Communication {
    void open(); // Abre a conexão ou um socket de comunicação ex.: No caso Android.

    void send(byte[] datagram); // manda um datagrama de bytes (uma trama).

    void close(); // Finaliza/Destruir/Fecha uma conexao/ socket de comunicaçao ex.: No caso Android.

    boolean isConnected(); // confere se as propriedades da comunicação foram cunpridas e se realmente está conectado/on line

    void addObserver(Observer observer); // adiciona um observador que será notificado quando houver atualização de uma grandeza

    void remObserver(Observer observer); // remove o observador da lista de notificação

    /**
     * Passes a text frame to every observer's update. The checksum path uses notifyObserversCheck
     * instead.
     */
    void notifyObservers(String message);

    void notifyObserversCheck(byte[] datagram); // Notifica quando uma nova grandeza for lida na serial
}
