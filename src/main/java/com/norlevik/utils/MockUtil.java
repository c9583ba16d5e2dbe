/*
 * Supplies fixed test data: a list of 200 generated CardModel objects, two response strings (an
 * XML card list and a JSON card list with service links) and five saved-login card models. Every
 * method is static and keeps no state. The two list methods build new lists on each call, and the
 * string methods return the same text every time.
 */
package com.norlevik.utils;

import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.model.CardModel;

import java.util.ArrayList;
import java.util.Date;

public class MockUtil {

	/**
	 * Even indices get the short name and a yearly fee of 100. Odd indices get the longer name and
	 * a fee of i*200, so i=5 gives 1000.0 and i=199 gives 39800.0.
	 */
	public static ArrayList<CardModel> getCards() {
		ArrayList<CardModel> listCards = new ArrayList<CardModel>();
		for (int i = 0; i < 200; i++) {
			boolean isDuple = (i % 2 == 0) ? true : false;
			String cardName = (isDuple) ? "Bank Card Master " + i : "Bank Card Master Blaster " + i;
			double price = (isDuple) ? 100d : (double) i * 200;
			
			// Indices 1 and 2 are overridden with long names and a fee of 300. i=1 is odd and
			// takes the "[001] ... Platinum Gold" name, and i=2 is even and takes the "[2] ...
			// Platinum" name.
			if(i > 0 && i < 3) {
				cardName = (isDuple) ? "Bank Card [" + i + "] Master Blaster Platinum "  :  "Bankcard [00" + i + "] Nacional Mastercard Multiplo Platinum Gold"; 
				price = 300;
			}
			
			CardModel book = new CardModel();
			// The card number is i+5432 as text, so 5432 through 5631. The id appends i to a fixed
			// 16-digit string, so ids grow from 17 to 19 characters as i passes 9 and 99.
			book.setNumeroCartao("" + (i + 5432));
			book.setNomeCartao(cardName);
		
			book.setIdCartao("4892375982375923" + i);			
			// The remaining text fields are empty strings rather than null, and every card gets
			// the same image URL.
			book.setCodigoProduto("");
			book.setNomeCliente("");
			book.setIndicadorAlertas("");
			book.setTarifaAlertas("");
			book.setValorAnuidade(price);
			book.setUrl("https://www.bank.example/img/cartao-gold-316x195.jpg");
			
			listCards.add(book);
		}

		return listCards;
	}
	
	/**
	 * Returns one XML document declared as ISO-8859-1: a RESPOSTA root, a CAB_WEB header whose ST
	 * attribute is OK, then DADOS with a message code, one LISTA-CARTOES entry and a LINKS block
	 * holding one LINK. Values come in display formats, for example a limit written with dots for
	 * thousands and a comma for decimals, slash-separated dates, and text padded with trailing
	 * spaces, so a reader must trim and convert them.
	 */
	public static String getListCartaoVirtual(){
		return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?> "
                +"<RESPOSTA xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
                "    <CAB_WEB ST=\"OK\" TIPO=\"2\" CODT=\"SPX7\" INST=\"EW\" COD_OP=\"000000000\" CNPJ=\"000000000000000\" TELA=\"Tela Lista de Cartoes\" />" +
                "\t<DADOS>                       <COD-MENSAGEM>000</COD-MENSAGEM> <MENSAGEM>CONSULTA EFETUADA                                 </MENSAGEM>" +
                "\t<LISTA-CARTOES>" +
                "\t<ORG-CARTAO>004</ORG-CARTAO>" +
                "\t<LOGO-CARTAO>329</LOGO-CARTAO>" +
                "\t<NUMERO-CARTAO>0004893910228084739</NUMERO-CARTAO> <DN-PRODUTO>01177</DN-PRODUTO>" +
                "\t<NOME-PRODUTO>BANK UNICLASS 2.0 VISA PLATINUM              </NOME-PRODUTO> <BANDEIRA-PRODUTO>0</BANDEIRA-PRODUTO>" +
                "\t<VARIANTE-PRODUTO>6</VARIANTE-PRODUTO>" +
                "\t<NOME-EMBOSSING>JOAO A SILVA              </NOME-EMBOSSING>" +
                "\t<MELHOR-DIA-COMPRA>18/01/2016</MELHOR-DIA-COMPRA>" +
                "\t<LIMITE-DISPONIVEL>123.122.865,66</LIMITE-DISPONIVEL> <DATA-VALIDADE>23/02</DATA-VALIDADE>" +
                "\t<DIA-VENCIMENTO-FATURA>28</DIA-VENCIMENTO-FATURA> <SISTEMA-SENHA>O</SISTEMA-SENHA>" +
                "\t<TERMOS-CONDICOES>S</TERMOS-CONDICOES>" +
                "\t<IMAGEM-CARTAO>/imagens/cartoes/01177_000.jpg</IMAGEM-CARTAO>" +
                "\t<LITERAL-MOEDA-LIMITE>R</LITERAL-MOEDA-LIMITE>" +
                "\t</LISTA-CARTOES>                 <LINKS>" +
                "\t<LINK> <ACTION>/GRIPNET/bklcom.dll?8566</ACTION> <ID>U221GEPKMDEGNBIGMNIKIECAIGIJLLF000000000000000000005SIWT[BACA2376D21D2B5F30E9063207363E23840FA21050EF34B7D88C49D1BC787783</ID> <OP>940B800FBCE7769803EEC566ED9401B28BD9BF372EE20DB5F22DFDC8F5B0119A48333F4B7A62682A03145B737997D547D928F77D98DC3A72EFAEF2DDDB02E279DE14C595DCBC56175162A73C73D4F616F9DC08E8D32BF23C</OP> <ID_SERV>TOKEN</ID_SERV>" +
                "\t</LINK>                                      " +
                "\t</LINKS>" +
                "\t</DADOS> </RESPOSTA>";
	}

    /**
     * Returns a JSON string where DADOS.LINKS.LINK holds two link objects and DADOS.CARTOES.CARTAO
     * holds six card objects. The last three cards repeat the first three exactly, so anything
     * keyed on card name or RDI sees duplicates. Some fields are JSON null rather than absent,
     * such as CHECKRDI, CHECKRDI2, COMPLEMENTO and FIMLISTA. Card names and image paths carry
     * trailing space padding, and each name ends with "final" and four digits.
     */
    public static String getListCartaoFaturaDigital() {
        String result = "{\"DADOS\":{\"LINKS\":{\"LINK\":[{\"ACTION\":\"/GRIPNET/bklcom.dll?1932\",\"ID\":\"U231FFJHPEHBNAKGNKNLIECALGFJOMI000000000000000000016SIWT[52B4E8DA2A3757EAEE7A423273698A8A840FA21050EF34B7D88C49D1BC787783\",\"OP\":\"A36A9E29D53212B5312BE8DB2F0DE00BAA31800FE1D67666C833DD9D0CEA98172747F0C3AAD10246E3E009E3D8F1B242BD2706FFC4BF02126550A603F99128A1FCBCA3C9B9EB8B64898B398CEE750C6E8ED980B852FED3FEB697CC18D8779BEC35A4A8EC37B52173AB503035C69C9FB67C4BAE3274F12BA6\",\"ID_SERV\":\"ALTERACAO_CADASTRAL\",\"VISIBILIDADE\":\"S\"},{\"ACTION\":\"/GRIPNET/bklcom.dll?8244\",\"ID\":\"U241FFJHPEHBNAKGNKNLIECALGFJOMI000000000000000000016SIWT[52B4E8DA2A3757EAEE7A423273698A8A840FA21050EF34B7D88C49D1BC787783\",\"OP\":\"CF409446EFBC4CC3312BE8DB2F0DE00B22B01A4FBE7B5EDD7E5D9AA4485235768156E8B170C011EA312BE8DB2F0DE00B3DD8E62BB2D95847DF850264619421EBA021925C300980432F5BC52DE18B10ED0191964352F73B8E\",\"FIMLISTA\":null,\"ID_SERV\":\"FATURA_ELETRONICA\",\"VISIBILIDADE\":\"S\"}]},\"CARTOES\":{\"CARTAO\":[{\"NOMECARTAO\":\"BANK UNICLASS 2.0 VISA GOLD                       final 1135\",\"IMAGEM\":\"CartoesCredito/01176.jpg                                         \",\"RDI\":\"1\",\"CHECKRDI\":\"TRUE\",\"CHECKRDI2\":null,\"LOGRADOURO\":\"R EXEMPLO UM\",\"NUMERO\":\"100\",\"BAIRRO\":\"BAIRRO UM\",\"CIDADE\":\"SAO PAULO\",\"COMPLEMENTO\":\"APT 10\",\"CEP\":\"00000001\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"3\"},{\"NOMECARTAO\":\"TUDOAZUL BANKCARD 2.0 PLATINUM VS                 final 8762\",\"IMAGEM\":\"CartoesCredito/02422_000.jpg                                     \",\"RDI\":\"2\",\"CHECKRDI\":null,\"CHECKRDI2\":\"TRUE\",\"LOGRADOURO\":\"R EXEMPLO DOIS\",\"NUMERO\":\"200\",\"BAIRRO\":\"BAIRRO DOIS\",\"CIDADE\":\"SAO PAULO\",\"COMPLEMENTO\":\"APTO 20\",\"CEP\":\"00000002\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"0\"},{\"NOMECARTAO\":\"BANK UNICLASS MULTIPLO 2.0 MASTERCARD GOLD        final 4907\",\"IMAGEM\":\"CartoesCredito/01215.jpg                                         \",\"RDI\":\"3\",\"CHECKRDI\":\"TRUE\",\"CHECKRDI2\":null,\"LOGRADOURO\":\"AV EXEMPLO TRES\",\"NUMERO\":\"300\",\"BAIRRO\":\"BAIRRO TRES\",\"CIDADE\":\"SAO CARLOS\",\"COMPLEMENTO\":null,\"CEP\":\"00000003\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"3\"},{\"NOMECARTAO\":\"BANK UNICLASS 2.0 VISA GOLD                       final 1135\",\"IMAGEM\":\"CartoesCredito/01176.jpg                                         \",\"RDI\":\"1\",\"CHECKRDI\":\"TRUE\",\"CHECKRDI2\":null,\"LOGRADOURO\":\"R EXEMPLO UM\",\"NUMERO\":\"100\",\"BAIRRO\":\"BAIRRO UM\",\"CIDADE\":\"SAO PAULO\",\"COMPLEMENTO\":\"APT 10\",\"CEP\":\"00000001\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"3\"},{\"NOMECARTAO\":\"TUDOAZUL BANKCARD 2.0 PLATINUM VS                 final 8762\",\"IMAGEM\":\"CartoesCredito/02422_000.jpg                                     \",\"RDI\":\"2\",\"CHECKRDI\":null,\"CHECKRDI2\":\"TRUE\",\"LOGRADOURO\":\"R EXEMPLO DOIS\",\"NUMERO\":\"200\",\"BAIRRO\":\"BAIRRO DOIS\",\"CIDADE\":\"SAO PAULO\",\"COMPLEMENTO\":\"APTO 20\",\"CEP\":\"00000002\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"0\"},{\"NOMECARTAO\":\"BANK UNICLASS MULTIPLO 2.0 MASTERCARD GOLD        final 4907\",\"IMAGEM\":\"CartoesCredito/01215.jpg                                         \",\"RDI\":\"3\",\"CHECKRDI\":\"TRUE\",\"CHECKRDI2\":null,\"LOGRADOURO\":\"AV EXEMPLO TRES\",\"NUMERO\":\"300\",\"BAIRRO\":\"BAIRRO TRES\",\"CIDADE\":\"SAO CARLOS\",\"COMPLEMENTO\":null,\"CEP\":\"00000003\",\"ESTADO\":\"SP\",\"EMAIL\":\"cliente@mail.example\",\"DDD\":\"XX\",\"TELCELULAR\":\"XXXXX0000\",\"ISEMAIL\":\"3\"}]}}}";

        return result;
    }

    /**
     * Builds five entries that share the same card-number string, four-digit string and 11-digit
     * string. Each is dated with the time of the call. They differ in name, in the code string (V,
     * M or ZZZ) and in the last two booleans, whose pairs cover all four true/false combinations,
     * with true,true appearing twice.
     */
    public static ArrayList<CardLoginSaveModel> getListasCartoesLoginsSalvos(){

        ArrayList<CardLoginSaveModel> cartoes = new ArrayList<>();

        CardLoginSaveModel cartoesLoginsSalvos = new CardLoginSaveModel("Black Master", "Teste 1", "2222 2222 2222 2222", "2222","V", new Date(), "11111111111", true, true);
        cartoes.add(cartoesLoginsSalvos);

        cartoesLoginsSalvos = new CardLoginSaveModel("Dourado", "Teste 2", "2222 2222 2222 2222", "2222","M", new Date(), "11111111111", true, false);
        cartoes.add(cartoesLoginsSalvos);

        cartoesLoginsSalvos = new CardLoginSaveModel("Preateado", "Teste 3", "2222 2222 2222 2222", "2222","M", new Date(), "11111111111", false, true);
        cartoes.add(cartoesLoginsSalvos);

        cartoesLoginsSalvos = new CardLoginSaveModel("Diamond", "Teste 4", "2222 2222 2222 2222", "2222","V", new Date(), "11111111111", true, true);
        cartoes.add(cartoesLoginsSalvos);

        cartoesLoginsSalvos = new CardLoginSaveModel("Blaster", "Teste 5", "2222 2222 2222 2222", "2222","ZZZ", new Date(), "11111111111", false, false);
        cartoes.add(cartoesLoginsSalvos);

        return cartoes;
    }
	
}
